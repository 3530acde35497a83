/*
 * Collects the string and integer constants the question-and-answer module shares: request and
 * result codes, keys for intent extras and stored preferences, and dotted names under the app's
 * package path. Of these, the fragments here use only WENDA_ID, as the preference key under which
 * the user id is read.
 */
package net.velrotia.wenda.constons;

/**
 * 这个文件主要存放问答中需要用到的一些常量
 */
public class Const {

    //创建问答的requestCode 和 resultCode
    public static final int QUESTION_REQUEST_CODE = 1;
    public static final int QUESTION_RESPONSE_CODE = 0;

    //传值(id和问题title)
    public static final String QUESTION_CREATE_RESULT_ID = "id";
    public static final String QUESTION_CREATE_RESULT_TITLE = "title";

    /**
     * Product-flow request and result codes. The values 4 and 3 differ from the plain codes 1 and
     * 0, so a result handler that compares codes can tell the two flows apart.
     */
    public static final int QUESTION_REQUEST_CODE_product = 4;
    public static final int QUESTION_RESPONSE_CODE_product = 3;
    public static final String QUESTION_PRODUCT_RESULT_ID = "productQuestionId";
    public static final String QUESTION_PRODUCT_RESULT_NAME = "productQuestionName";

    public static final String QUESTION_ANSWER_IS_SUCCESS = "answerIsSuccess";

    /**
     * 本应用的userId
     */
    public static final String WENDA_ID = "wendaId";

    /**
     * 问答ID
     */
    public static final String QUESTION_ID = "questionId";


    /**
     * 用于从其他模块进来，点击进行登录
     */
    public static final String QUESTION_WENDA_LOGIN = "net.velrotia.activity.wenda.login";


    /**
     * 发布提问，将产品作为一个用户提问的参数传入
     */
    public static final String QUESTION_ADD_PRODUCT_RECIEVER = "net.velrotia.activity.wenda.add.product";
    public static final String QUESTION_CREATE_ADD_PRODUCT_RECIEVER = "net.velrotia.activity.wenda.create.product";

    /**
     * 产品评论跳转
     */
    public static final String QUESTION_CREATE_FROM_PRODUCTDETAIL_RECIEVER = "net.velrotia.activity.wenda.create.from.product";


    /**
     * 问答发表提问
     */
    public static final String  QUESTION_CREATE_RECIEVER = "net.velrotia.activity.wenda.create";

    /**
     * A plain extra key, unlike the dotted names above it.
     */
    public static final String QUESTION_CREATE_FROM_QUESTION = "questionFromQuestion";

    //发布问题用到的问题类型
    public static final String QUESTION_PRODUCT_TYPE = "questionType";
    public static final String QUESTION_PRODUCT_TYPE_NAME = "question.product";

    //接收上一个页面传来的产品ID和产品Name
    public static final String PRODUCT_ID = "goodsID";
    /**
     * PRODUCT_ID maps to the key "goodsID", so readers and writers must share this constant rather
     * than spell a key from the field name.
     */
    public static final String PRODUCT_NAME = "productName";

    //接收上一个页面传来的questionFrom
    public static final String QUESTION_CREATE_FROM = "questionFrom";

}

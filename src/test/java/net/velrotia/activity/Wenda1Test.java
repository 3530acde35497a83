/*
 * Exercises the Q&A (wenda) screens against the StandInServer. The @Before step stores a session
 * and a wendaId of 7, so every Q&A request below is expected to send userId 7, while the Main test
 * checks that the Q&A log-in itself sends the session's userId 1. detail() opens question 12 and
 * waits for its three-row list; most tests start there and tap menu entries, rows, dialogs and
 * popups, then read back the request the app sent and assert on its fields, a toast, a started
 * Intent or an activity result. The ids checked in paths, such as question 12, answer 31 and users
 * 5, 6 and 9, are those the server's replies carry.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;
import net.velrotia.wenda.MineQuestionsActivity;
import net.velrotia.wenda.OtherIndexActivity;
import net.velrotia.wenda.QuestionAnswerActivity;
import net.velrotia.wenda.QuestionAnswerListActivity;
import net.velrotia.wenda.QuestionCreateActivity;
import net.velrotia.wenda.QuestionCreateTopicActivity;
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.QuestionDetailEditTopicActivity;
import net.velrotia.wenda.QuestionDetailInviteActivity;
import net.velrotia.wenda.QuestionSearchActivity;
import net.velrotia.wenda.QuestionSearchResultActivity;
import net.velrotia.wenda.QuestionVehicleActivity;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.widget.TagsEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Q&A log-in, browsing, reading, answering, asking and searching questions. */
public class Wenda1Test extends AppTestCase {

    /** A session and what Main's Q&A log-in stores (the first test goes through Main itself). */
    @Before
    public void loggedIn() {
        login();
        // 7 is the id each Q&A request below must send as userId, distinct from the session's
        // userId 1.
        PrefsUtil.setPrefInt(app(), "wendaId", 7);
    }

    /**
     * Format for a one-question page: the first %s is hasNext as a JSON boolean, %d the question
     * id, the second %s its title; format(PAGE, "true", 11, "…") gives a page holding only
     * question 11 that says more pages follow.
     */
    private static final String PAGE = "{\"success\":true,\"data\":{\"hasNext\":%s,\"questions\":[{\"id\":%d,\"title\":\"%s\",\"answerCount\":0}]}}";

    /**
     * The texts shown under root are joined into a string and searched; lists fill only after
     * their replies arrive, so the search is polled through waitFor.
     */
    private void waitForText(final View root, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).toString().contains(text);
            }
        });
    }

    @Test
    public void qaTabLogsInThenPagesAndRefreshesTheLists() throws Exception {
        // Only the first byDateDesc call gets this short page with hasNext true and question 11;
        // later pages show other questions.
        server.answerOnce("POST", "wenda/question/list/byDateDesc.jhtml", 200, String.format(PAGE, "true", 11, "发动机抖动"));
        // Started directly, Main sends the Q&A log-in with the session's userId 1 and userType
        // Admin.
        final MainActivity main = start(MainActivity.class);
        StandInServer.Request wendaLogin = request("POST", "wenda/user/login.jhtml");
        assertEquals("1", wendaLogin.field("userId"));
        assertEquals("Admin", wendaLogin.field("userType"));

        View root = main.getWindow().getDecorView();
        waitForText(root, "发动机抖动");
        // The high-coins and hot-answer lists send the stored wendaId 7 as userId, not the
        // session's 1.
        assertEquals("7", request("POST", "wenda/question/list/byHighCoinsDesc.jhtml").field("userId"));
        assertEquals("7", request("POST", "wenda/question/list/byHotAnswer.jhtml").field("userId"));

        // hasNext: when the end of the short first page shows, the list asks for page 2
        waitForText(root, "刹车异响怎么处理？");
        // Collects the pageNo of every byDateDesc request in order; exactly 1 then 2 shows that
        // one more page was asked for and page 1 was not asked again.
        List<String> pages = new ArrayList<String>();
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals("wenda/question/list/byDateDesc.jhtml")) {
                assertEquals("7", r.field("userId"));
                pages.add(r.field("pageNo"));
            }
        }
        assertEquals(Arrays.asList("1", "2"), pages);
        // Page 2 is appended, so question 11 from page 1 still shows.
        assertTrue(texts(root).toString().contains("发动机抖动"));
        ListView newList = (ListView) main.findViewById(net.velrotia.wenda.R.id.questionNewList);

        // pull to refresh reloads page 1
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) newList.getParent());
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called the way a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits until the latest byDateDesc request asks for page 1, the refresh.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(server.last("POST", "wenda/question/list/byDateDesc.jhtml").field("pageNo"));
            }
        });
        waitForText(root, "刹车异响怎么处理？");
        // The refreshed page 1 replaces the list instead of adding to it, so question 11 is gone.
        assertTrue(!texts(root).toString().contains("发动机抖动"));

        // a question opens its detail; the search button opens the search
        newList.performItemClick(null, 1, 0);
        // Position 1 is the first question under the banner header, which after the refresh is
        // question 12, passed as an int extra.
        Intent detail = nextStarted(main);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("questionId", 0));
        main.findViewById(net.velrotia.wenda.R.id.searchBtn).performClick();
        assertEquals(QuestionSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Tapping the banner header above the new questions opens nothing. */
    @Test
    public void tappingTheNewListsBannerOpensNoQuestion() {
        MainActivity main = start(MainActivity.class);
        waitForText(main.getWindow().getDecorView(), "刹车异响怎么处理？");
        ListView newList = (ListView) main.findViewById(net.velrotia.wenda.R.id.questionNewList);
        // Position 0 is the banner header; clicking it starts no activity.
        newList.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Opens question 12 directly and checks its first answer load: sorted by agree count, page 1,
     * userId 7. The list is ready at three rows, the question header at 0 and answers after it;
     * tests below rely on these positions.
     */
    private QuestionDetailActivity detail() {
        QuestionDetailActivity detail = start(QuestionDetailActivity.class,
                new Intent(app(), QuestionDetailActivity.class).putExtra("questionId", 12));
        StandInServer.Request load = request("GET", "wenda/answer/byQuestion/12/list/byAgreeCountDesc.jhtml");
        assertEquals("7", load.field("userId"));
        assertEquals("1", load.field("pageNo"));
        final ListView list = (ListView) detail.findViewById(net.velrotia.wenda.R.id.questionDetailList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 3;
            }
        });
        // Row 1 is the first answer, the one mentioning brake pads.
        assertTrue(texts(row(list, 1)).toString().contains("更换刹车片"));
        return detail;
    }

    /** Row position of the question list (0 = the header). */
    private static View row(ListView list, int position) {
        // Builds the row fresh from the adapter with no recycled view, so it reflects current
        // adapter data; the tests click buttons inside these built views and expect requests from
        // them.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void questionShowsItsAnswersVotesFollowsSortsAndReports() {
        final QuestionDetailActivity detail = detail();
        ListView list = (ListView) detail.findViewById(net.velrotia.wenda.R.id.questionDetailList);
        // Built once and kept: after the vote its count text is read from this same view.
        View head = row(list, 0);
        String shown = texts(head).toString();
        assertTrue(shown, shown.contains("刹车异响怎么处理？") && shown.contains("踩刹车时有吱吱声") && shown.contains("李四")
                && shown.contains("大众 朗逸") && shown.contains("刹车") && shown.contains("1个回答"));

        // Voting up the question POSTs agree with userId 7; after the reply the up count reads 5.
        head.findViewById(net.velrotia.wenda.R.id.questionUpImg).performClick();
        assertEquals("7", request("POST", "wenda/question/12/agree.jhtml").field("userId"));
        idle();
        assertEquals("5", ((TextView) head.findViewById(net.velrotia.wenda.R.id.questionUpSizeText)).getText().toString());

        // row(list, 1) is built anew after the reply, so it shows the answer's updated against
        // count of 1.
        row(list, 1).findViewById(net.velrotia.wenda.R.id.questionDownImg).performClick();
        request("POST", "wenda/answer/31/against.jhtml");
        idle();
        assertEquals("1", ((TextView) row(list, 1).findViewById(net.velrotia.wenda.R.id.questionDownSizeText)).getText().toString());

        // After the focus reply the follow button's text switches to the cancel-follow label.
        detail.findViewById(net.velrotia.wenda.R.id.followQuestionBtn).performClick();
        request("POST", "wenda/question/12/focus.jhtml");
        idle();
        assertEquals("取消关注", ((TextView) detail.findViewById(net.velrotia.wenda.R.id.followText)).getText().toString());

        // Sorting by date reloads the answers from byModifyDateDesc, and row 1 then holds a
        // different answer.
        head.findViewById(net.velrotia.wenda.R.id.answerByDateBtn).performClick();
        request("GET", "wenda/answer/byQuestion/12/list/byModifyDateDesc.jhtml");
        idle();
        assertTrue(texts(row(list, 1)).toString().contains("先检查刹车盘"));

        // its photo opens the image viewer, the menu's first entry the main screen
        head.findViewById(net.velrotia.wenda.R.id.questionImg).performClick();
        Intent image = nextStarted(detail);
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
        // The viewer gets the question's image list as a String ArrayList extra.
        assertEquals(Arrays.asList("file:///sdcard/brake.jpg"), image.getStringArrayListExtra("image_urls"));
        ListView menu = (ListView) detail.findViewById(net.velrotia.wenda.R.id.questionMenuList);
        menu.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        // report: an empty reason is refused, a reason is sent
        menu.performItemClick(null, 5, 5);
        // Entry 5 opens the report dialog; the same dialog object is used for both attempts, so it
        // stays open after the refused confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(net.velrotia.wenda.R.id.dialogBtnConfirm).performClick();
        idle();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST", "wenda/question/12/report.jhtml"));
        ((EditText) dialog.findViewById(net.velrotia.wenda.R.id.reportText)).setText("广告");
        dialog.findViewById(net.velrotia.wenda.R.id.dialogBtnConfirm).performClick();
        assertEquals("广告", request("POST", "wenda/question/12/report.jhtml").field("reason"));
        idle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerCommentsAreListedAndAddedButNotEmpty() {
        QuestionDetailActivity detail = detail();
        ListView list = (ListView) detail.findViewById(net.velrotia.wenda.R.id.questionDetailList);
        // Position 1, the first answer, opens its comment list with answerId as the String "31",
        // not an int.
        list.performItemClick(null, 1, 0);
        Intent intent = nextStarted(detail);
        assertEquals("31", intent.getStringExtra("answerId"));
        QuestionAnswerListActivity comments = start(QuestionAnswerListActivity.class, intent);
        assertEquals("7", request("GET", "wenda/answer/31/comment/list/byDateDesc.jhtml").field("userId"));
        waitForText(comments.getWindow().getDecorView(), "有用，谢谢");

        comments.findViewById(net.velrotia.wenda.R.id.bottomLayout).performClick();
        // The comment box is a PopupWindow found through the application's shadow; its content
        // view is kept and reused for all three submissions below.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        idle();
        // An empty comment sends no add request.
        assertNull(server.last("POST", "wenda/answer/31/comment/add.jhtml"));

        ((EditText) pop.findViewById(net.velrotia.wenda.R.id.toAnswePopEditText)).setText("同意");
        pop.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        StandInServer.Request add = request("POST", "wenda/answer/31/comment/add.jhtml");
        assertEquals("同意", add.field("content"));
        assertEquals("7", add.field("userId"));
        // A comment on the answer itself sends no toUserId.
        assertNull(add.field("toUserId"));

        // a reply to a comment names its author
        ListView commentList = (ListView) comments.findViewById(net.velrotia.wenda.R.id.questionAnswerList);
        // Clicking a comment row makes its author the reply target, so the next submission from
        // the same popup sends toUserId 9.
        commentList.performItemClick(commentList.getChildAt(0), 0, 0);
        ((EditText) pop.findViewById(net.velrotia.wenda.R.id.toAnswePopEditText)).setText("谢谢");
        pop.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        // Polls until the latest add request is the reply, since an add with the earlier content
        // was already sent in this test.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "谢谢".equals(server.last("POST", "wenda/answer/31/comment/add.jhtml").field("content"));
            }
        });
        assertEquals("9", server.last("POST", "wenda/answer/31/comment/add.jhtml").field("toUserId"));
    }

    @Test
    public void askingAQuestionGoesThroughVehicleAndTopicsBackToTheList() {
        final MainActivity main = start(MainActivity.class);
        main.findViewById(net.velrotia.wenda.R.id.questionFloating).performClick();
        Intent createIntent = nextStarted(main);
        // The create screen loads the bounty options and user 7's info before the form is filled.
        QuestionCreateActivity create = start(QuestionCreateActivity.class, createIntent);
        assertEquals("7", request("GET", "wenda/question/list/coinBountySet.jhtml").field("userId"));
        request("GET", "wenda/user/7/info.jhtml");
        idle();
        ((EditText) create.findViewById(net.velrotia.wenda.R.id.questionTitleText)).setText("刹车时方向盘抖动是什么原因");
        ((EditText) create.findViewById(net.velrotia.wenda.R.id.questionContextText)).setText("高速刹车时明显");

        // bounty: at most the user's 50 coins
        create.findViewById(net.velrotia.wenda.R.id.createCionLayout).performClick();
        Dialog coins = ShadowDialog.getLatestDialog();
        ((EditText) coins.findViewById(net.velrotia.wenda.R.id.createOfferNumEditText)).setText("20");
        // 20 is entered and confirmed; the form shows it and later sends it as bountyCoin.
        coins.findViewById(net.velrotia.wenda.R.id.positiveButton).performClick();
        assertEquals("20", ((TextView) create.findViewById(net.velrotia.wenda.R.id.createOfferNumText)).getText().toString());

        // vehicle: make, model, year
        create.findViewById(net.velrotia.wenda.R.id.selectVehicleLayout).performClick();
        Intent vehicleIntent = nextStarted(create);
        QuestionVehicleActivity vehicle = start(QuestionVehicleActivity.class, vehicleIntent);
        request("POST", "shop/vehicle/makes.jhtml");
        idle();
        ((ExpandableListView) vehicle.findViewById(net.velrotia.wenda.R.id.expandableListView)).performItemClick(null, 1, 0);
        // Each click loads the next level: position 1 of the makes asks for make 3's models,
        // position 1 of those for model 30's submodels.
        assertEquals("3", request("POST", "shop/vehicle/models.jhtml").field("makeId"));
        idle();
        ((ExpandableListView) vehicle.findViewById(net.velrotia.wenda.R.id.modelExpandableListView)).performItemClick(null, 1, 0);
        assertEquals("30", request("POST", "shop/vehicle/submodels.jhtml").field("modelId"));
        idle();
        ((ListView) vehicle.findViewById(net.velrotia.wenda.R.id.yearListView)).performItemClick(null, 0, 0);
        // Picking a year finishes the screen with an id that joins make, model, year and a last
        // part with hyphens: 3-30-2015-7.
        assertTrue(vehicle.isFinishing());
        Intent chosen = shadowOf(vehicle).getResultIntent();
        assertEquals("3-30-2015-7", chosen.getStringExtra("id"));
        // The chosen Intent is handed back with RESULT_CANCELED; the assertion below shows the
        // create screen takes the vehicle from this data under that code.
        shadowOf(create).receiveResult(vehicleIntent, Activity.RESULT_CANCELED, chosen);
        assertEquals("大众 朗逸 2015款 1.6L", ((TextView) create.findViewById(net.velrotia.wenda.R.id.vehicleNameText)).getText().toString());

        // topics: one hot topic and one found by its title
        create.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        // Submit with a valid title and a vehicle opens the topic step instead of posting.
        QuestionCreateTopicActivity topics = start(QuestionCreateTopicActivity.class, nextStarted(create));
        request("GET", "wenda/topic/list/byHot.jhtml");
        idle();
        ListView hot = (ListView) topics.findViewById(net.velrotia.wenda.R.id.hotTopicList);
        // Row 1 of the hot list is the first hot topic, sent later as id 5.
        row(hot, 1).findViewById(net.velrotia.wenda.R.id.addTopicBtn).performClick();
        TagsEditText tags = (TagsEditText) topics.findViewById(net.velrotia.wenda.R.id.tagsEditText);
        // Typing into the tags field searches topics by title; row 0 of the result adds topic 6,
        // making two tags.
        tags.append("刹车片");
        assertEquals("刹车片", request("GET", "wenda/topic/list/byTitle.jhtml").field("topicTitle"));
        idle();
        ListView found = (ListView) topics.findViewById(net.velrotia.wenda.R.id.topicList);
        row(found, 0).findViewById(net.velrotia.wenda.R.id.addTopicBtn).performClick();
        assertEquals(2, tags.getTags().size());

        // Row 2 of the hot list holds the submit button; in the next test it is found at
        // getCount() - 1.
        row(hot, 2).findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        StandInServer.Request add = request("POST", "wenda/question/add.jhtml");
        assertEquals("7", add.field("userId"));
        assertEquals("刹车时方向盘抖动是什么原因", add.field("title"));
        assertEquals("高速刹车时明显", add.field("detail"));
        assertEquals("20", add.field("bountyCoin"));
        assertEquals("3-30-2015-7", add.field("vehicleId"));
        // The topics go as one JSON string field, in the order the tags were added.
        assertEquals("{\"topics\":[{\"id\":\"5\",\"topicTitle\":\"刹车\"},{\"id\":\"6\",\"topicTitle\":\"刹车片\"}]}", add.field("topics"));
        idle();

        // back on the Q&A list, which reloads on the broadcast
        assertEquals(MainActivity.class.getName(), nextStarted(topics).getComponent().getClassName());
        // Done when page 1 of byDateDesc has been asked twice, once when Main started and once for
        // the reload.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int pageOne = 0;
                for (StandInServer.Request r : server.requests()) {
                    if (r.path.equals("wenda/question/list/byDateDesc.jhtml") && "1".equals(r.field("pageNo"))) {
                        pageOne++;
                    }
                }
                return pageOne == 2;
            }
        });
    }

    @Test
    public void anEmptyQuestionOrOneWithoutTopicIsRefused() {
        QuestionCreateActivity create = start(QuestionCreateActivity.class);
        // Title checks come first: an empty title and a 4-character title are each refused with
        // their own toast, while the 13-character title below passes.
        create.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(net.velrotia.wenda.R.id.questionTitleText)).setText("刹车异响");
        create.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        assertEquals("标题不足10个字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());

        ((EditText) create.findViewById(net.velrotia.wenda.R.id.questionTitleText)).setText("刹车时方向盘抖动是什么原因");
        create.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        QuestionCreateTopicActivity topics = start(QuestionCreateTopicActivity.class, nextStarted(create));
        ListView hot = (ListView) topics.findViewById(net.velrotia.wenda.R.id.hotTopicList);
        // The submit button in the hot list's last row, pressed with no topic chosen, gives a
        // toast and sends no add request.
        row(hot, hot.getCount() - 1).findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        idle();
        assertEquals("请选择一个话题", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST", "wenda/question/add.jhtml"));
    }

    @Test
    public void anAnswerIsSentWithItsPhoto() throws Exception {
        QuestionDetailActivity detail = detail();
        // The answer box opens QuestionAnswerActivity, which shows the question's title.
        detail.findViewById(net.velrotia.wenda.R.id.answerLayout).performClick();
        Intent intent = nextStarted(detail);
        QuestionAnswerActivity answer = start(QuestionAnswerActivity.class, intent);
        assertEquals("刹车异响怎么处理？", ((TextView) answer.findViewById(net.velrotia.wenda.R.id.questionTitleText)).getText().toString());

        GridView photos = (GridView) answer.findViewById(net.velrotia.wenda.R.id.uploadPhotoGridView);
        // Cell 0 of the photo grid opens a choice dialog whose negative button starts an
        // ACTION_PICK Intent.
        photos.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(net.velrotia.wenda.R.id.dialogNegativeBtn).performClick();
        Intent pick = nextStarted(answer);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40 by 30 PNG is written to a temp file and returned as the picked Uri, so the
        // screen has an image it can decode.
        File photo = File.createTempFile("brake", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final GridView grid = photos;
        // The grid grows to two cells once the picked image is added.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });

        ((EditText) answer.findViewById(net.velrotia.wenda.R.id.questionAnswerText)).setText("先换刹车片再看");
        answer.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        StandInServer.Request sent = request("POST", "wenda/answer/add.jhtml");
        assertEquals("7", sent.field("userId"));
        assertEquals("12", sent.field("questionId"));
        assertEquals("先换刹车片再看", sent.field("answerContent"));
        // The photo is uploaded under images_0 as 0.png, named by index and not after the temp
        // file.
        assertEquals(Arrays.asList("0.png"), sent.files.get("images_0"));
        idle();
        assertTrue(answer.isFinishing());
        // On success the screen finishes with answerIsSuccess true in its result.
        assertTrue(shadowOf(answer).getResultIntent().getBooleanExtra("answerIsSuccess", false));
    }

    @Test
    public void aQuestionsTopicsAreEdited() {
        QuestionDetailActivity detail = detail();
        ((ListView) detail.findViewById(net.velrotia.wenda.R.id.questionMenuList)).performItemClick(null, 3, 3);
        // Menu entry 3 opens topic editing, with the question's current topic already the first
        // tag.
        QuestionDetailEditTopicActivity edit = start(QuestionDetailEditTopicActivity.class, nextStarted(detail));
        TagsEditText tags = (TagsEditText) edit.findViewById(net.velrotia.wenda.R.id.tagsEditText);
        assertEquals("刹车", tags.getTags().get(0).getSource());
        tags.append("刹车片");
        request("GET", "wenda/topic/list/byTitle.jhtml");
        idle();
        row((ListView) edit.findViewById(net.velrotia.wenda.R.id.topicList), 0)
                .findViewById(net.velrotia.wenda.R.id.addTopicBtn).performClick();
        // Submit sends both topics, old then new, to topicEdit and finishes with answerIsSuccess
        // true.
        edit.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        StandInServer.Request sent = request("POST", "wenda/question/12/topicEdit.jhtml");
        assertEquals("7", sent.field("userId"));
        assertEquals("{\"topics\":[{\"id\":\"5\",\"topicTitle\":\"刹车\"},{\"id\":\"6\",\"topicTitle\":\"刹车片\"}]}", sent.field("topics"));
        idle();
        assertTrue(edit.isFinishing());
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("answerIsSuccess", false));
    }

    @Test
    public void answerersAreInvitedAndAnInvitationCancelled() {
        QuestionDetailActivity detail = detail();
        ((ListView) detail.findViewById(net.velrotia.wenda.R.id.questionMenuList)).performItemClick(null, 4, 4);
        // Menu entry 4 opens the invitations; after the user list loads, the remaining-invites
        // text reads 1.
        QuestionDetailInviteActivity invite = start(QuestionDetailInviteActivity.class, nextStarted(detail));
        assertEquals("7", request("GET", "wenda/question/12/inviteAnswer/user/list.jhtml").field("userId"));
        idle();
        assertEquals("1", ((TextView) invite.findViewById(net.velrotia.wenda.R.id.overplusInviteText)).getText().toString());
        ListView list = (ListView) invite.findViewById(net.velrotia.wenda.R.id.questionInviteList);
        // Row 0's add button invites user 5 and row 1's delete button cancels user 6's invitation,
        // both as GET requests with userId 7.
        row(list, 0).findViewById(net.velrotia.wenda.R.id.addInviteBtn).performClick();
        assertEquals("7", request("GET", "wenda/question/12/inviteAnswer/user/5.jhtml").field("userId"));
        idle();
        row(list, 1).findViewById(net.velrotia.wenda.R.id.deleteInviteBtn).performClick();
        assertEquals("7", request("GET", "wenda/question/12/unInviteAnswer/user/6.jhtml").field("userId"));
    }

    @Test
    public void searchSuggestsWhileTypingAndShowsResults() {
        QuestionSearchActivity search = start(QuestionSearchActivity.class);
        ((EditText) search.findViewById(net.velrotia.wenda.R.id.searchEdit)).setText("刹车");
        // Setting the text alone sends the suggestion request with the typed keywords and userId
        // 7.
        StandInServer.Request suggest = request("GET", "wenda/question/searchByNameCombobox.jhtml");
        assertEquals("刹车", suggest.field("keywords"));
        assertEquals("7", suggest.field("userId"));
        idle();
        ListView suggestions = (ListView) search.findViewById(net.velrotia.wenda.R.id.questionTitleList);
        // A suggestion row shows only the question title, and clicking it opens question 12.
        assertEquals("[刹车异响怎么处理？]", texts(row(suggestions, 0)).toString());
        suggestions.performItemClick(null, 0, 0);
        assertEquals(12, nextStarted(search).getIntExtra("questionId", 0));

        search.findViewById(net.velrotia.wenda.R.id.searchText).performClick();
        // The search button opens the result screen, which asks for page 1 with the same keywords.
        QuestionSearchResultActivity result = start(QuestionSearchResultActivity.class, nextStarted(search));
        StandInServer.Request found = request("GET", "wenda/question/searchByName.jhtml");
        assertEquals("刹车", found.field("keywords"));
        assertEquals("1", found.field("pageNo"));
        idle();
        ListView list = (ListView) result.findViewById(net.velrotia.wenda.R.id.searchQuestionsList);
        assertTrue(texts(row(list, 0)).toString().contains("刹车异响怎么处理？"));
        list.performItemClick(null, 0, 0);
        Intent open = nextStarted(result);
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getIntExtra("questionId", 0));
    }

    @Test
    public void anotherUsersProfileShowsTheirCountsAndOpensTheirLists() {
        QuestionDetailActivity detail = detail();
        ListView list = (ListView) detail.findViewById(net.velrotia.wenda.R.id.questionDetailList);
        // The header's user area opens the asker's profile; its info path holds the viewer 7 and
        // the viewed user 9.
        row(list, 0).findViewById(net.velrotia.wenda.R.id.userLayout).performClick();
        OtherIndexActivity other = start(OtherIndexActivity.class, nextStarted(detail));
        request("GET", "wenda/user/7/see/user/9/info.jhtml");
        waitForText(other.getWindow().getDecorView(), "李四");
        String shown = allText(other);
        // allText gathers the screen's text; the location shows its two parts separated by two
        // spaces.
        assertTrue(shown, shown.contains("广东  广州") && shown.contains("120") && shown.contains("80"));
        other.findViewById(net.velrotia.wenda.R.id.questionsLayout).performClick();
        Intent questions = nextStarted(other);
        assertEquals(MineQuestionsActivity.class.getName(), questions.getComponent().getClassName());
        // The questions entry opens that user's question list with userId 9 as an int extra.
        assertEquals(9, questions.getIntExtra("userId", 0));
    }
}

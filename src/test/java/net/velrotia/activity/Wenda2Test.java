/*
 * Drives the app's Q&A screens and the product search used inside answers under Robolectric,
 * replying from canned server data and checking both the requests each screen sends and the
 * intents it starts. A test starts an activity, waits for its asynchronous load, clicks views and
 * then takes the next started intent to start the following screen with it, so one test walks a
 * whole path such as list, detail, follow, unfollow. The setup stores Q&A user 7, which is why
 * most request fields are expected to equal "7". The helpers poll view text or adapter counts,
 * build rows straight from an adapter and read an intent's target class.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velrotia.AppTestCase;
import net.velrotia.adapter.SearchHotAdapter;
import net.velrotia.bean.BannerNVO;
import net.velrotia.bean.SearchHistory;
import net.velrotia.standin.StandInServer;
import net.velrotia.wenda.AskAndAnswerActivity;
import net.velrotia.wenda.MineGoodAtActivity;
import net.velrotia.wenda.MineGoodAtAddTopicActivity;
import net.velrotia.wenda.MineQuestionsActivity;
import net.velrotia.wenda.MineQuestionsFollowActivity;
import net.velrotia.wenda.MineTopicsActivity;
import net.velrotia.wenda.MineTrendsActivity;
import net.velrotia.wenda.MineVehicleFollowActivity;
import net.velrotia.wenda.QuestionAnswerActivity;
import net.velrotia.wenda.QuestionCreateActivity;
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.TopicDetailActivity;
import net.velrotia.wenda.VehicleDetailActivity;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.widget.TagsEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topics, vehicles, my Q&A pages, product search for an answer and product Q&A. */
public class Wenda2Test extends AppTestCase {

    /**
     * Runs before every test; the stored wendaId is what the Q&A screens read back as their
     * userId, so every assertion of "7" on a request field depends on this value.
     */
    @Before
    public void loggedInToQa() {
        login();
        // what Main's Q&A log-in stores
        PrefsUtil.setPrefInt(app(), "wendaId", 7);
    }

    /**
     * Polls through waitFor until the joined texts under root contain the given text;
     * texts(root).toString() renders the list as one string, so a match inside any single item, or
     * across the separator, succeeds.
     */
    private void waitForText(final View root, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).toString().contains(text);
            }
        });
    }

    /**
     * Waits until the adapter reports exactly this count; footer and head rows are included, so a
     * list holding one topic plus its footer must be awaited with 2, not 1.
     */
    private void waitForCount(final Adapter adapter, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == count;
            }
        });
    }

    /**
     * Builds the row at this position with no view to recycle, so the view is detached from the
     * list; clicking views inside it runs the adapter's own listeners. For a ListView with header
     * views, getAdapter returns the header-wrapping adapter, so positions count the headers too.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the explicit component of a started intent; an intent without a component would make
     * getComponent return null and this call throw.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aTopicOpensItsQuestionsAndIsFollowedAndUnfollowed() {
        // Overrides the plaza topic reply for this one GET, giving a single topic with id 5, whose
        // id must reappear as the string extra of the detail screen.
        server.answerOnce("GET", "wenda/topic/list/plaza.jhtml", 200,
                "{\"success\":true,\"data\":{\"topics\":[{\"id\":5,\"topicTitle\":\"刹车\",\"topicDescription\":\"刹车系统的保养与维修\"}]}}");
        MainActivity main = start(MainActivity.class);
        // The plaza topics load as soon as Main starts, before any tab is clicked, and carry the
        // stored Q&A user id.
        assertEquals("7", request("GET", "wenda/topic/list/plaza.jhtml").field("userId"));
        main.findViewById(net.velrotia.wenda.R.id.wendaMainModdleBtn).performClick();
        // Runs the queued main-looper work so the tab switch and the list's adapter update take
        // effect before the count is awaited.
        idle();
        ListView topics = (ListView) main.findViewById(net.velrotia.wenda.R.id.topicListView);
        waitForCount(topics.getAdapter(), 1);
        assertTrue(texts(row(topics, 0)).toString().contains("刹车系统的保养与维修"));
        // Clicks item 0 with a null view; the list's item listener gets position 0 and opens the
        // topic with id 5 from the canned reply.
        topics.performItemClick(null, 0, 0);
        Intent intent = nextStarted(main);
        assertEquals(TopicDetailActivity.class.getName(), target(intent));
        // The extra key is spelled "topticId", as the detail screen reads it; the id travels as a
        // String.
        assertEquals("5", intent.getStringExtra("topticId"));

        TopicDetailActivity topic = start(TopicDetailActivity.class, intent);
        // The detail screen asks for page 1 of the topic's questions as the same user 7.
        StandInServer.Request load = request("GET", "wenda/question/list/byTopic/5.jhtml");
        assertEquals("7", load.field("userId"));
        assertEquals("1", load.field("pageNo"));
        View root = topic.getWindow().getDecorView();
        waitForText(root, "刹车异响怎么处理？");
        assertTrue(allText(topic).contains("刹车系统的保养与维修"));

        // Following posts to the topic's focus URL; after idle the follow button is replaced by
        // the unfollow button, and clicking that posts unFocus and brings the follow button back.
        root.findViewById(net.velrotia.wenda.R.id.followBtn).performClick();
        assertEquals("7", request("POST", "wenda/topic/5/focus.jhtml").field("userId"));
        idle();
        View unfollow = root.findViewById(net.velrotia.wenda.R.id.cancelFollowBtn);
        assertEquals(View.VISIBLE, unfollow.getVisibility());
        unfollow.performClick();
        assertEquals("7", request("POST", "wenda/topic/5/unFocus.jhtml").field("userId"));
        idle();
        assertEquals(View.VISIBLE, root.findViewById(net.velrotia.wenda.R.id.followBtn).getVisibility());

        ListView questions = (ListView) topic.findViewById(net.velrotia.wenda.R.id.topicDetailList);
        // Position 1 is clicked rather than 0, and the started detail screen receives question 12,
        // so the first question sits one row below position 0 in this list.
        questions.performItemClick(null, 1, 0);
        Intent question = nextStarted(topic);
        assertEquals(QuestionDetailActivity.class.getName(), target(question));
        assertEquals(12, question.getIntExtra("questionId", 0));
    }

    @Test
    public void theVehicleTabOpensHotCarsMakesAndModelsAndAVehicleIsFollowed() {
        MainActivity main = start(MainActivity.class);
        // Main's start also sends the Q&A log-in POST, which is expected here before the vehicle
        // tab is opened.
        request("POST", "wenda/user/login.jhtml");
        main.findViewById(net.velrotia.wenda.R.id.vehicleMainModdleBtn).performClick();
        assertEquals("7", request("GET", "wenda/vehicle/list/plaza.jhtml").field("userId"));
        idle();

        // a hot car
        GridView hot = (GridView) main.findViewById(net.velrotia.wenda.R.id.hotCarsGridView);
        waitForCount(hot.getAdapter(), 1);
        hot.performItemClick(null, 0, 0);
        // A hot car opens its vehicle with the combined id "3-30", make 3 and model 30 from the
        // canned reply.
        assertEquals("3-30", nextStarted(main).getStringExtra("vehicleId"));

        // a make opens its models; the model and the make's bar open the vehicle
        ExpandableListView makes = (ExpandableListView) main.findViewById(net.velrotia.wenda.R.id.expandableListView);
        // getPackedPositionForChild(0, 0) names the first child of the first group, and
        // getFlatListPosition turns it into the flat position performItemClick needs; that child
        // is make 3.
        makes.performItemClick(null, makes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals("3", request("GET", "wenda/vehicle/list/models.jhtml").field("makeId"));
        idle();
        // The models panel shows the chosen make's name as its header text.
        assertEquals("大众", ((TextView) main.findViewById(net.velrotia.wenda.R.id.modelNameText)).getText().toString());
        ExpandableListView models = (ExpandableListView) main.findViewById(net.velrotia.wenda.R.id.modelExpandableListView);
        models.performItemClick(null, models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals("3-30", nextStarted(main).getStringExtra("vehicleId"));
        main.findViewById(net.velrotia.wenda.R.id.followBtn).performClick();
        // The follow button on the models panel follows make 3, not the model "3-30" that the
        // vehicle screen follows further down.
        assertEquals("7", request("POST", "wenda/vehicle/3/focus.jhtml").field("userId"));
        // Clicking the models toolbar opens the make itself, so the vehicle screen receives "3"
        // rather than a model id.
        main.findViewById(net.velrotia.wenda.R.id.modelToolbar).performClick();
        Intent intent = nextStarted(main);
        assertEquals(VehicleDetailActivity.class.getName(), target(intent));
        assertEquals("3", intent.getStringExtra("vehicleId"));

        // The vehicle screen is started with the model id "3-30" instead of the toolbar's intent,
        // so its question list and follow call use the model's URLs.
        VehicleDetailActivity vehicle = start(VehicleDetailActivity.class,
                new Intent(app(), VehicleDetailActivity.class).putExtra("vehicleId", "3-30"));
        assertEquals("7", request("GET", "wenda/question/list/byVehicle/3-30.jhtml").field("userId"));
        View root = vehicle.getWindow().getDecorView();
        waitForText(root, "刹车异响怎么处理？");
        assertTrue(allText(vehicle).contains("大众 朗逸"));
        root.findViewById(net.velrotia.wenda.R.id.followBtn).performClick();
        assertEquals("7", request("POST", "wenda/vehicle/3-30/focus.jhtml").field("userId"));
        idle();
        assertEquals(View.VISIBLE, root.findViewById(net.velrotia.wenda.R.id.cancelFollowBtn).getVisibility());
        ((ListView) vehicle.findViewById(net.velrotia.wenda.R.id.topicDetailList)).performItemClick(null, 1, 0);
        // As on the topic screen, position 1 opens question 12, passed as an int extra.
        assertEquals(12, nextStarted(vehicle).getIntExtra("questionId", 0));
    }

    @Test
    public void myPageShowsMyCountsAndOpensMyListsForMe() {
        MainActivity main = start(MainActivity.class);
        request("POST", "wenda/user/login.jhtml");
        // The right tab loads the user's own info; both ids in the URL are 7 because the viewer
        // and the viewed user are the same.
        main.findViewById(net.velrotia.wenda.R.id.wendaMainRightBtn).performClick();
        request("GET", "wenda/user/7/see/user/7/info.jhtml");
        View root = main.getWindow().getDecorView();
        waitForText(root, "张三");
        // Question and followed-topic counts come from the canned info reply and are checked once
        // the user's name has appeared.
        assertEquals("3", ((TextView) main.findViewById(net.velrotia.wenda.R.id.questionsNumText)).getText().toString());
        assertEquals("4", ((TextView) main.findViewById(net.velrotia.wenda.R.id.topicFollowNumText)).getText().toString());

        // every list is opened for user 7 (the mended int extra), not user 0
        int[] rows = {net.velrotia.wenda.R.id.questionsLayout, net.velrotia.wenda.R.id.topicFollowLayout,
                net.velrotia.wenda.R.id.questionFollowLayout, net.velrotia.wenda.R.id.goodAtLayout,
                net.velrotia.wenda.R.id.vehicleFollowLayout};
        // Screens are listed in the same order as rows, so index i pairs each clicked row with the
        // activity it must start.
        List<String> screens = Arrays.asList(MineQuestionsActivity.class.getName(), MineTopicsActivity.class.getName(),
                MineQuestionsFollowActivity.class.getName(), MineGoodAtActivity.class.getName(),
                MineVehicleFollowActivity.class.getName());
        // Keeps the first intent, from the questions row, so the questions screen can be started
        // with exactly what Main sent.
        Intent questions = null;
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent intent = nextStarted(main);
            assertEquals(screens.get(i), target(intent));
            // The user id must arrive as an int extra; reading it with default 0 makes a missing
            // or String-typed extra fail as 0.
            assertEquals(7, intent.getIntExtra("userId", 0));
            if (i == 0) {
                questions = intent;
            }
        }
        MineQuestionsActivity mine = start(MineQuestionsActivity.class, questions);
        // The questions screen loads page 1 of user 7's questions as seen by user 7.
        assertEquals("1", request("GET", "wenda/user/7/see/user/7/add/question/list.jhtml").field("pageNo"));
        waitForText(mine.getWindow().getDecorView(), "刹车异响怎么处理？");

        // the trends row does nothing; the trends screen only shows itself and goes back
        main.findViewById(net.velrotia.wenda.R.id.trendsLayout).performClick();
        // No intent is queued after clicking the trends row, so the trends screen is only
        // reachable by starting it directly.
        assertNull(shadowOf(main).getNextStartedActivity());
        MineTrendsActivity trends = start(MineTrendsActivity.class);
        trends.findViewById(net.velrotia.wenda.R.id.backBtn).performClick();
        // The back button finishes the trends screen and nothing else is checked.
        assertTrue(trends.isFinishing());
    }

    @Test
    public void topicsImGoodAtAreAddedAndDeleted() {
        // The good-at list takes userId as an int extra, as Main sends it.
        MineGoodAtActivity goodAt = start(MineGoodAtActivity.class,
                new Intent(app(), MineGoodAtActivity.class).putExtra("userId", 7));
        request("GET", "wenda/user/7/see/user/7/goodAt/topic/list.jhtml");
        ListView list = (ListView) goodAt.findViewById(net.velrotia.wenda.R.id.mineGoodAtList);
        // Two rows: the single topic from the canned reply and the footer the list always appends.
        waitForCount(list.getAdapter(), 2); // the topic, the list's footer

        // delete, after the confirmation
        row(list, 0).findViewById(net.velrotia.wenda.R.id.deleteTopicBtn).performClick();
        // Deleting first shows a confirmation dialog; only its positive button sends the delete
        // request for topic 5.
        ShadowDialog.getLatestDialog().findViewById(net.velrotia.wenda.R.id.dialogPositiveBtn).performClick();
        request("GET", "wenda/user/7/delete/user/7/goodAt/topic/5.jhtml");

        // add one found by its title
        goodAt.findViewById(net.velrotia.wenda.R.id.addTopicBtn).performClick();
        Intent intent = nextStarted(goodAt);
        MineGoodAtAddTopicActivity add = start(MineGoodAtAddTopicActivity.class, intent);
        ((TagsEditText) add.findViewById(net.velrotia.wenda.R.id.tagsEditText)).append("刹车片");
        // Appending text to the tags field triggers a search for topics by that title, sent as
        // topicTitle.
        assertEquals("刹车片", request("GET", "wenda/user/7/search/user/7/goodAt/topic/list.jhtml").field("topicTitle"));
        idle();
        // The add button inside the first search row marks that topic, and submit then posts the
        // marked topics.
        row((ListView) add.findViewById(net.velrotia.wenda.R.id.topicList), 0)
                .findViewById(net.velrotia.wenda.R.id.addTopicBtn).performClick();
        add.findViewById(net.velrotia.wenda.R.id.submitBtn).performClick();
        StandInServer.Request sent = request("POST", "wenda/user/7/add/user/7/goodAt/topic.jhtml");
        // The topics field is a JSON string whose id is sent as the string "6", not a number.
        assertEquals("{\"topics\":[{\"id\":\"6\",\"topicTitle\":\"刹车片\"}]}", sent.field("topics"));
        idle();
        // After the POST's reply is handled, the add screen finishes itself.
        assertTrue(add.isFinishing());

        // back on the list, which reloads
        server.clearLog();
        // The log is cleared first so the reload is the only request found; the result is
        // delivered as cancelled, yet the list still reloads, so it refreshes on any returned
        // result.
        shadowOf(goodAt).receiveResult(intent, Activity.RESULT_CANCELED, shadowOf(add).getResultIntent());
        request("GET", "wenda/user/7/see/user/7/goodAt/topic/list.jhtml");
    }

    /**
     * Opens the answer screen for question 12, with the id given as a String extra here while
     * other screens take int ids.
     */
    private QuestionAnswerActivity answer() {
        return start(QuestionAnswerActivity.class, new Intent(app(), QuestionAnswerActivity.class)
                .putExtra("questionId", "12").putExtra("questionTitle", "刹车异响怎么处理？"));
    }

    /** With no followed topics, my topics shows the no-data layout and hides the list. */
    @Test
    public void myTopicsWithoutTopicsShowsOnlyTheNoDataLayout() {
        // An empty topics array is the case under test; the screen must switch to its no-data
        // layout.
        server.answerOnce("GET", "wenda/user/7/see/user/7/care/topic/list.jhtml", 200, "{\"success\":true,\"data\":{\"topics\":[]}}");
        final MineTopicsActivity topics = start(MineTopicsActivity.class,
                new Intent(app(), MineTopicsActivity.class).putExtra("userId", 7));
        request("GET", "wenda/user/7/see/user/7/care/topic/list.jhtml");
        // The loading layout turning GONE marks the end of the load, after which the no-data and
        // list visibilities are final.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topics.findViewById(net.velrotia.wenda.R.id.loadingLayout).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, topics.findViewById(net.velrotia.wenda.R.id.nodataLayout).getVisibility());
        assertEquals(View.GONE, topics.findViewById(net.velrotia.wenda.R.id.topicListView).getVisibility());
    }

    @Test
    public void aProductIsSearchedAndInsertedIntoTheAnswer() {
        QuestionAnswerActivity answer = answer();
        LinearLayout slots = (LinearLayout) answer.findViewById(net.velrotia.wenda.R.id.productListLayout);
        // A fresh answer holds one product slot, the empty "choose product" slot.
        assertEquals(1, slots.getChildCount());
        assertEquals("选择商品", texts(slots.getChildAt(0)).get(0));

        // the empty slot opens the product search (the mended name)
        slots.getChildAt(0).findViewById(net.velrotia.wenda.R.id.productLayout).performClick();
        Intent searchIntent = nextStarted(answer);
        assertEquals(SearchActivity.class.getName(), target(searchIntent));
        SearchActivity search = start(SearchActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("刹车");
        // Typing into the search field posts the text as keyWord to fetch associated words.
        assertEquals("刹车", request("POST", "products/associationWord.jhtml").field("keyWord"));
        idle();
        ListView words = (ListView) search.findViewById(R.id.searchListView);
        // The canned reply gives two suggestions; the first, "刹车片", becomes the list screen's key.
        assertEquals(2, words.getAdapter().getCount());
        words.performItemClick(null, 0, 0);
        Intent listIntent = nextStarted(search);
        assertEquals(MerchandiseListActivity.class.getName(), target(listIntent));
        assertEquals("刹车片", listIntent.getStringExtra("key"));
        // The questionType extra carries the answer-insert mode from search through list to
        // detail, where it decides whether the insert button is shown.
        assertEquals("question.product", listIntent.getStringExtra("questionType"));

        MerchandiseListActivity list = start(MerchandiseListActivity.class, listIntent);
        StandInServer.Request page = request("GET", "admins/products/list.jhtml");
        assertEquals("刹车片", page.field("searchKey"));
        assertEquals("1", page.field("pageNumber"));
        // The product list sends userId "1", a different id from the Q&A user 7.
        assertEquals("1", page.field("userId"));
        idle();
        ListView products = ((PullToRefreshListView) list.findViewById(R.id.lv_product)).getRefreshableView();
        waitForText(products, "陶瓷刹车片");
        // getHeaderViewsCount skips the pull-to-refresh header rows, so the first product is
        // clicked whatever the header count.
        products.performItemClick(null, products.getHeaderViewsCount(), 0);
        Intent detailIntent = nextStarted(list);
        assertEquals(MerchandiseDetailActivity.class.getName(), target(detailIntent));

        MerchandiseDetailActivity detail = start(MerchandiseDetailActivity.class, detailIntent);
        // The detail screen loads product 101, the id of the clicked list row.
        assertEquals("101", request("GET", "products/simpleProductDetail.jhtml").field("productId"));
        View root = detail.getWindow().getDecorView();
        waitForText(root, "陶瓷刹车片");
        String shown = allText(detail);
        // The whole shown text is the assertion message, so a failure prints what the screen
        // displayed.
        assertTrue(shown, shown.contains("已售 25件") && shown.contains("XX1001") && shown.contains("博世")
                && shown.contains("暂无") && shown.contains("后轮") && shown.contains("材质：") && shown.contains("陶瓷"));

        // "insert" closes the search screens and fills the answer's slot, which then opens the product
        detail.findViewById(R.id.addQuestionBtn).performClick();
        // Running queued work lets the insert broadcast reach the answer screen and the search
        // screens finish.
        idle();
        assertTrue(detail.isFinishing());
        assertTrue(list.isFinishing());
        assertTrue(search.isFinishing());
        // Two slots: the filled product at index 0 and a new empty slot after it.
        assertEquals(2, slots.getChildCount());
        assertEquals("陶瓷刹车片", ((TextView) slots.getChildAt(0).findViewById(net.velrotia.wenda.R.id.productNameText)).getText().toString());
        slots.getChildAt(0).findViewById(net.velrotia.wenda.R.id.productLayout).performClick();
        Intent product = nextStarted(answer);
        assertEquals(MerchandiseDetailActivity.class.getName(), target(product));
        // The filled slot opens the product screen with productId 101 as an int.
        assertEquals(101, product.getIntExtra("productId", 0));

        // the same product again is refused; the slot's delete removes it
        app().sendBroadcast(new Intent("net.velrotia.activity.wenda.create.product")
                .putExtra("productQuestionId", "101").putExtra("productQuestionName", "陶瓷刹车片"));
        // The same product id, 101, is broadcast again; idle delivers it to the answer screen.
        idle();
        // A duplicate id is refused with a toast and the slot count stays at 2.
        assertEquals("请勿重复插入商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2, slots.getChildCount());
        slots.getChildAt(0).findViewById(net.velrotia.wenda.R.id.productDeleteImg).performClick();
        // The slot's delete image removes the product, leaving only the empty slot.
        assertEquals(1, slots.getChildCount());
    }

    @Test
    public void anEmptySearchIsRefusedAndTypedTermsAreRemembered() {
        SearchActivity search = start(SearchActivity.class);
        search.findViewById(R.id.searchText).performClick();
        // Clicking search with an empty field shows the toast and starts nothing.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.searchEdit)).setText("机油");
        search.findViewById(R.id.searchText).performClick();
        // A typed term starts the list screen with it as the key and also stores it in the
        // history.
        assertEquals("机油", nextStarted(search).getStringExtra("key"));
        search.finish();

        // the history is shared by the screen's instances (row 0 is the list's head)
        SearchActivity again = start(SearchActivity.class);
        // A second instance of the screen shows the history saved by the first, so the history
        // outlives the instance.
        ListView history = (ListView) again.findViewById(R.id.searchListHistoryView);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The scan starts at 1 because row 0 is the list's head; it stops at the first row whose
        // texts include the term.
        int position = 1;
        while (!texts(row(history, position)).contains("机油")) {
            position++;
        }
        history.performItemClick(null, position, 0);
        assertEquals("机油", nextStarted(again).getStringExtra("key"));

        // clearing it hides it
        history.getAdapter().getView(history.getCount() - 1, null, history).findViewById(R.id.clearHistoryBtn).performClick();
        // Clearing through the last row's button hides the history list.
        assertEquals(View.GONE, history.getVisibility());
        // The adapter still reports two rows after clearing.
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void aHotTermIsKeptInTheSavedHistoryAndOpensItsPage() {
        SearchActivity search = start(SearchActivity.class);
        BannerNVO banner = new Gson().fromJson("{\"name\":\"刹车片\",\"action\":\"url\",\"target\":\"http://127.0.0.1/hot.html\"}", BannerNVO.class);
        // The adapter is built directly with one banner rather than taken from the screen, so the
        // test controls the hot terms.
        SearchHotAdapter adapter = new SearchHotAdapter(search, Arrays.asList(banner), "question.product");
        RecyclerView grid = (RecyclerView) search.findViewById(R.id.hotKeywordGrid);
        // Position 1 holds the banner: the count is 2 for one banner, so position 0 holds another
        // row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        assertEquals(2, adapter.getItemCount());
        TextView hot = (TextView) holder.itemView.findViewById(R.id.hotText);
        assertEquals("刹车片", hot.getText().toString());
        hot.performClick();
        // Clicking twice stores the term once, so a term already in the history is not added
        // again.
        hot.performClick();
        List<SearchHistory> saved = SearchHistory.listAll(SearchHistory.class);
        assertEquals(1, saved.size());
        assertEquals("刹车片", saved.get(0).getKey());
        Intent page = nextStarted(search);
        assertEquals(HtmlActivity.class.getName(), target(page));
        // An action of "url" opens the HTML screen with the banner's target and keeps the
        // questionType mode.
        assertEquals("http://127.0.0.1/hot.html", page.getStringExtra("url"));
        assertEquals("question.product", page.getStringExtra("questionType"));
    }

    @Test
    public void productCardsInAQuestionAndItsAnswersOpenTheProduct() {
        QuestionDetailActivity detail = start(QuestionDetailActivity.class,
                new Intent(app(), QuestionDetailActivity.class).putExtra("questionId", 13));
        // Answers for question 13 are requested sorted by agree count, highest first.
        request("GET", "wenda/answer/byQuestion/13/list/byAgreeCountDesc.jhtml");
        final ListView list = (ListView) detail.findViewById(net.velrotia.wenda.R.id.questionDetailList);
        // Three rows: the question head, the one answer and the footer.
        waitForCount(list.getAdapter(), 3); // head, the answer, the list's footer
        View head = row(list, 0);
        assertTrue(texts(head).contains("陶瓷刹车片"));
        ((View) head.findViewById(net.velrotia.wenda.R.id.questionProductNameText).getParent()).performClick();
        // The product card in the question head opens product 101, the card's parent view holding
        // the click listener.
        Intent product = nextStarted(detail);
        assertEquals(MerchandiseDetailActivity.class.getName(), target(product));
        assertEquals(101, product.getIntExtra("productId", 0));

        View answer = row(list, 1);
        assertTrue(texts(answer).contains("刹车盘"));
        ((View) answer.findViewById(net.velrotia.wenda.R.id.questionProductNameText).getParent()).performClick();
        // The card inside the answer opens its own product, 102.
        product = nextStarted(detail);
        assertEquals(MerchandiseDetailActivity.class.getName(), target(product));
        assertEquals(102, product.getIntExtra("productId", 0));
        // the product screen opened from a card has no "insert" button
        MerchandiseDetailActivity shown = start(MerchandiseDetailActivity.class, product);
        // The detail screen loads product 102 as asked.
        assertEquals("102", request("GET", "products/simpleProductDetail.jhtml").field("productId"));
        // Without the questionType extra the insert section stays GONE, so a card never offers
        // inserting into an answer.
        assertEquals(View.GONE, shown.findViewById(R.id.questionLayout).getVisibility());
    }

    @Test
    public void aProductsQuestionsAreListedAndANewOneAsked() {
        AskAndAnswerActivity ask = start(AskAndAnswerActivity.class, new Intent(app(), AskAndAnswerActivity.class)
                .putExtra("goodsID", "101").putExtra("productName", "陶瓷刹车片"));
        // The product's questions load page 1 for user 7, with goodsID "101" used in the URL.
        StandInServer.Request load = request("GET", "wenda/question/list/byProduct/101.jhtml");
        assertEquals("7", load.field("userId"));
        assertEquals("1", load.field("pageNo"));
        waitForText(ask.getWindow().getDecorView(), "先检查刹车片");
        ListView list = (ListView) ask.findViewById(net.velrotia.wenda.R.id.questionHotList);
        list.performItemClick(null, 0, 0);
        // Item 0 opens question 12; this list has no row above the first question.
        assertEquals(12, nextStarted(ask).getIntExtra("questionId", 0));

        ask.findViewById(net.velrotia.wenda.R.id.questionFloating).performClick();
        Intent create = nextStarted(ask);
        assertEquals(QuestionCreateActivity.class.getName(), target(create));
        // goodsID arrives as the String "101" but is forwarded to the create screen as the int
        // 101.
        assertEquals(101, create.getIntExtra("goodsID", 0));
        assertEquals("陶瓷刹车片", create.getStringExtra("productName"));

        // a question created from the product closes this screen
        app().sendBroadcast(new Intent("net.velrotia.activity.wenda.create.from.product"));
        // The broadcast sent when a question is created from a product is handled on idle and
        // finishes this screen.
        idle();
        assertTrue(ask.isFinishing());
    }
}

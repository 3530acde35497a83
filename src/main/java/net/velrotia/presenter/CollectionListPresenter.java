/*
 * Pages through a user's acquisition list. requestFirst resets to page 1 and requestNext advances
 * one page; both go through request, which remembers the page it asked for. On failure, a later
 * page is rolled back so the next requestNext retries it. On success, the server's hasNext flag is
 * stored and the view is told whether this was the first page.
 */
package net.velrotia.presenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.CollectionListVO;
import net.velrotia.view.ICollectionListView;

public class CollectionListPresenter extends AbstractPresenter {

    private static final String TAG = CollectionListPresenter.class.getSimpleName();

    private ICollectionListView collectionListView;

    /**
     * The page number is 1-based and is changed before the request is sent.
     */
    private int pageNum = 1;

    /**
     * Updated only from a successful response that carries data; otherwise it keeps its previous
     * value.
     */
    private boolean isHasNext = true;

    Context context;

    public CollectionListPresenter(ICollectionListView view, Context context) {
        // A null view fails immediately with an assertion error.
        Assert.assertNotNull(view);
        this.collectionListView = view;
        this.context = context;
    }

    public void requestFirst(String name, Long userId) {
        isHasNext = true;
        pageNum = 1;
        request(name, userId);
    }

    private void request(String name, Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", String.valueOf(pageNum));
        // Captured so the callback can tell whether pageNum has moved since this request started.
        final int requestedPage = pageNum;
        params.put("userId", String.valueOf(userId));
        if (name != null)
            params.put("name", name);
        RestRequest restRequest = new RestRequest.Builder<>()
                .url("https://api.garage-service.example/member/acquisition/list.jhtml")
                .method(HttpMethod.POST)
                .flag(TAG)
                .clazz(CollectionListVO.class)
                .params(params)
                .setContext(context)
                .build();
        restRequest.request(new RestCallbackUtils<CollectionListVO>(context) {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The rollback happens only if nothing has changed pageNum in the meantime. For
                // example, a failed page 3 sets pageNum back to 2, but if requestFirst has already
                // reset pageNum to 1, it stays at 1. Failures on page 1 never roll back.
                if (requestedPage > 1 && pageNum == requestedPage)
                    pageNum = requestedPage - 1;
                collectionListView.onFailure(e.getMessage());
            }

            @Override
            public void onFinish(Object... objects) {
                super.onFinish(objects);
                collectionListView.afterRequest();
                collectionListView.hideLoadingView();
            }

            @Override
            public void onStart() {
                super.onStart();
                collectionListView.beforeRequest();
            }

            @Override
            public void onSuccess(CollectionListVO collectionListVO) {
                super.onSuccess(collectionListVO);
                collectionListView.hideLoadingView();
                if (collectionListVO != null && collectionListVO.getData() != null) {
                    if (collectionListVO.getData().isHasNext()) {
                        isHasNext = true;
                    } else {
                        isHasNext = false;
                    }
                }
                // The first-page flag reads the field's current value, not the page that this
                // response answers.
                collectionListView.onSuccess(collectionListVO, (pageNum == 1), isHasNext);
            }
        });
    }

    /**
     * Does not consult isHasNext; callers decide whether another page exists.
     */
    public void requestNext(String name, Long userId) {
        pageNum += 1;
        request(name, userId);
    }
}

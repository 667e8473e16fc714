/*
 * Robolectric tests of searching from the map screen: the search button and the keyboard search
 * key, empty and failing searches, the permission check, paging with pull-up and refresh with
 * pull-down, a row opening the POI screen, and the search card opening the separate search page.
 * rows() counts the list's adapter items, and drag() feeds one touch gesture to the refresh
 * layout.
 */
package com.valmeto.gddaohang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.ad.net.util.SharePreferenceUtils;
import com.valmeto.gddaohang.api.ApiHelper;
import com.valmeto.gddaohang.ui.activity.NavigationActivity;
import com.valmeto.gddaohang.ui.activity.PoiActivity;
import com.valmeto.gddaohang.ui.activity.SearchAddressActivity;
import com.xiwei.daohang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private void drag(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one timestamp and x = 10; only the down event uses fromY, so
            // 300 to 100 is an upward pull that asks for more and 100 to 300 a downward pull that
            // refreshes.
            binding.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
        }
    }

    @Test
    public void searchKeyAndButtonListResultsOrTheToast() throws Exception {
        // A blank query must not start a search, so no dialog appears.
        searchInBeijing("  ");
        assertEquals(null, ShadowDialog.getLatestDialog());
        binding.etSearch.setText("公园");
        binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action searches too; 20 rows is one full page.
        waitFor(() -> rows(binding.recyclerView) == 20);
        assertEquals(View.VISIBLE, binding.refreshLayout.getVisibility());

        binding.etSearch.setText("外滩");
        binding.btnSearch.performClick();
        waitFor(() -> binding.refreshLayout.getVisibility() == View.GONE);
        // A query with no results hides the list and shows the toast.
        assertEquals("没有搜索到结果", ShadowToast.getTextOfLatestToast());

        // Pointing the API at port 1 on the local machine makes the request fail, which must give
        // a second toast and keep the list hidden.
        SharePreferenceUtils.put(ApiHelper.KEY_BASE_URL, "http://127.0.0.1:1/");
        binding.etSearch.setText("公园");
        binding.btnSearch.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.GONE, binding.refreshLayout.getVisibility());
    }

    @Test
    public void searchWithoutLocationAsksForPermission() {
        startApp(false);
        // Clears the dialog startApp(false) already showed, so permissionDialog() can only pass if
        // the search click showed one.
        ShadowDialog.reset();
        binding.etSearch.setText("公园");
        binding.btnSearch.performClick();
        permissionDialog();
    }

    @Test
    public void loadMoreAppendsUntilAShortPageAndRefreshReloads() throws Exception {
        searchInBeijing("公园");
        waitFor(() -> rows(binding.recyclerView) == 20);
        // Pulling up while the first row is at the top does not load more, so the loading dialog
        // is not showing.
        drag(300, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        binding.recyclerView.scrollToPosition(19);
        idle();
        drag(300, 100);
        // From the last row the pull loads page two, which holds a single row: 20 + 1 = 21.
        waitFor(() -> rows(binding.recyclerView) == 21);
        binding.recyclerView.scrollToPosition(20);
        idle();
        drag(300, 100);
        // After that short page a further pull does nothing, since the list is known to be
        // complete.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        binding.recyclerView.scrollToPosition(0);
        idle();
        // At the top a downward pull reloads from page one, so the list shrinks back to 20 rows.
        drag(100, 300);
        waitFor(() -> rows(binding.recyclerView) == 20);
    }

    @Test
    public void rowOpensThePoiScreen() throws Exception {
        searchInBeijing("公园");
        waitFor(() -> binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is used to build the POI screen, which must show the clicked result's
        // name.
        PoiActivity poi = start(Robolectric.buildActivity(PoiActivity.class, shadowOf(app).getNextStartedActivity()));
        assertEquals("朝阳公园", ((TextView) poi.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void searchCardOpensTheSearchPageWhenPermitted() throws Exception {
        startApp(false);
        // Without the permission the card only shows the dialog.
        binding.searchCard.performClick();
        permissionDialog();

        startApp(true);
        binding.searchCard.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), intent.getComponent().getClassName());
        SearchAddressActivity page = start(Robolectric.buildActivity(SearchAddressActivity.class, intent));
        ((TextView) page.findViewById(R.id.et_keyword)).setText("中山公园");
        page.findViewById(R.id.btn_search).performClick();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits for a second row so the results are known to be on screen before the first one is
        // used.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_navigation).performClick();
        assertEquals(NavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Base fragment that loads a list of items through the support LoaderManager and switches its
 * screen among a progress bar, the list and an empty layout. onViewCreated finds the views and
 * installs a HeaderFooterListAdapter that wraps the subclass's SingleTypeAdapter.
 * onActivityCreated then starts loader 0, and refresh or load restart it. When a load ends,
 * onLoadFinished either reports the loader's exception as a toast, or stores the result in the
 * shared items field and pushes it into the wrapped adapter; then it calls showContent. Subclasses
 * supply the loader, the adapter and the error message, and may override the click, long-click and
 * pull-to-refresh hooks.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListFragment<E> extends DialogFragment implements LoaderManager.LoaderCallbacks<List<E>> {

    /**
     * 列表控件
     */
    protected ListView listView;

    /**
     * 空文本
     */
    protected TextView emptyText;

    /**
     * 进度条
     */
    protected ProgressBar progressBar;
    /**
     * Shown in place of the list whenever items is empty; updateListState toggles it against
     * listView and progressBar.
     */
    protected LinearLayout emptyLayout;
    /**
     * Null-checked before use everywhere except in onViewCreated when pull-to-refresh is enabled,
     * where the layout must contain it.
     */
    protected SwipeRefreshLayout refreshLayout;

    /**
     * 当前视图是否在显示列表
     */
    protected boolean listShown;

    /**
     * 项目集合
     */
    protected List<E> items = new ArrayList<>();

    /**
     * 在控件动画渐显
     *
     * @return this fragment
     */
    private ItemListFragment<E> animateView(final View view,
                                            boolean animate) {
        // A null view is skipped, so chained calls still work after onDestroyView has cleared the
        // fields; animate false clears any running fade instead of starting one.
        if (view != null) {
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            else
                view.clearAnimation();
        }

        // Returning this is what lets updateListState chain the hide, show and animate calls.
        return this;
    }

    /**
     * 显示控件
     *
     * @return this fragment
     */
    private ItemListFragment<E> showView(final View view) {
        // hideView passes true to the same call, so these two methods differ only in that flag.
        ViewUtils.setGone(view, false);

        return this;
    }

    /**
     * 隐藏控件
     *
     * @return this fragment
     */
    private ItemListFragment<E> hideView(final View view) {
        ViewUtils.setGone(view, true);

        return this;
    }

    /**
     * 启动指定参数 loader
     */
    private void startLoader(final Bundle args) {
        // Does nothing when isUsable returns false, so a load requested without a usable fragment
        // is dropped.
        if (!isUsable()) {
            return;
        }

        // restartLoader with id 0 discards any existing loader with that id and creates a new one
        // via onCreateLoader with args, unlike initLoader in onActivityCreated, which reuses an
        // existing one.
        getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * 刷新项目列表
     */
    protected void refresh() {
        Bundle bundle = new Bundle();
        // The forceRefresh flag is only read by a subclass's onCreateLoader; load passes null args
        // instead.
        bundle.putBoolean("forceRefresh", true);
        startLoader(bundle);
    }

    /**
     * 获取 loader 中可以出现的异常，列表展示关心的
     *
     * @return exception instance or null
     */
    protected Exception getLoaderException(Loader<List<E>> loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            return ((ThrowableLoaderNoAuthenticated) loader).getException();
        }
        // Any other loader type yields null, which onLoadFinished treats as success.
        if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader) loader).getException();
        }
        return null;
    }


    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // The refresh spinner is stopped before the usability check, so it is cleared even when
        // the rest of the result is ignored.
        setRefreshing(false);

        if (!isUsable())
            return;

        // On error the previous items are kept; showContent still runs so the progress bar does
        // not stay on screen.
        Exception exception = getLoaderException(loader);
        if (exception != null) {
            showError(exception, getErrorMessageRes(exception));
            showContent();
            return;
        }

        // A null result leaves both the field and the adapter unchanged, so the previous list
        // stays visible.
        if (items != null)
            this.items = items;

        // The items are set on the inner SingleTypeAdapter, not on the header and footer wrapper.
        if (getListAdapter() != null && items != null)
            getListAdapter().getWrappedAdapter().setItems(items);

        showContent();
    }

    /**
     * @return Resources id of the message
     */
    @StringRes
    protected abstract int getErrorMessageRes(Exception exception);

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
        // Intentionally left blank
    }

    /**
     * Default does nothing; subclasses override it to react to taps.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        // 交给子类填充
    }

    /**
     * @return true if the callback consumed the long click, false otherwise
     */
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        return false;
    }

    /**
     * 设置列表是否显示
     *
     * @return this fragment
     */
    public ItemListFragment<E> setListShown(boolean shown) {
        // Always animates; call updateListState directly to switch without a fade.
        return updateListState(shown, true);
    }

    public ItemListFragment<E> updateListState(boolean shown,
                                               boolean animate) {
        if (!isUsable())
        // 当 fragment 不可用时，则不进行状态的切换
        {
            return this;
        }

        // Even when the shown state is unchanged, the list and empty layout are re-chosen from
        // items. Example: the list is shown with 0 items, then a load returns 3; listShown stays
        // true and this branch swaps the empty layout for the list.
        if (shown == listShown) {
            if (shown) {
                if (items.isEmpty())
                    hideView(listView).showView(emptyLayout).hideView(progressBar);
                else
                    hideView(emptyLayout).showView(listView).hideView(progressBar);
            }
            return this;
        }
        // The new state is recorded before the views change, so a repeated call with the same
        // value takes the branch above.
        listShown = shown;

        // When shown, exactly one of listView and emptyLayout becomes visible and fades in, chosen
        // by whether items is empty.
        if (shown) {
            if (!items.isEmpty())
                hideView(progressBar).hideView(emptyLayout)
                        .animateView(listView, animate).showView(listView);
            else
                hideView(progressBar).hideView(listView)
                        .animateView(emptyLayout, animate).showView(emptyLayout);
        } else {
            // shown false means loading: only the progress bar is visible.
            hideView(listView).hideView(emptyLayout)
                    .animateView(progressBar, animate).showView(progressBar);
        }
        return this;
    }

    /**
     * 设置空文本标签的文字资源
     *
     * @return this fragment
     */
    protected ItemListFragment<E> setEmptyText(final int resId) {
        if (emptyText != null)
            emptyText.setText(resId);

        return this;
    }

    /**
     * 展示无痕文本标签
     *
     * @return this fragment
     */
    protected ItemListFragment<E> setEmptyText(final String text) {
        if (emptyText != null)
            emptyText.setText(text);

        return this;
    }

    protected void showError(Exception e,
                             final @StringRes int message) {
        ToastUtils.showInfoResourceUnsafe(getActivity(), e, message);
    }

    protected void showContent() {
        // Fades in only when the fragment is resumed; a result delivered earlier appears without
        // animation.
        updateListState(true, isResumed());
    }

    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
        // The cast expects the HeaderFooterListAdapter installed by setupAdapter; the method
        // returns null before onViewCreated and after onDestroyView, when listView is null.
        @SuppressWarnings("unchecked")
        HeaderFooterListAdapter<SingleTypeAdapter<E>> adapter = listView != null ?
                (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter() : null;
        return adapter;
    }

    /**
     * 获取 ListView 实例
     *
     * @return listView
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * @return this fragment
     * @see ListView#setAdapter(ListAdapter)
     */
    protected ItemListFragment<E> setListAdapter(final ListAdapter listAdapter) {
        if (listView != null)
            listView.setAdapter(listAdapter);

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; the returned root is attached by the fragment manager.
        View root = inflater.inflate(R.layout.item_list, null);

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // items survives onDestroyView, so entries from an earlier view are shown at once, without
        // animation, before the loader reports.
        if (!items.isEmpty())
            updateListState(true, false);
        // initLoader with id 0 reuses an existing loader and its last result if there is one,
        // otherwise it calls onCreateLoader with null args.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        // Resetting listShown makes the first updateListState(true, ...) on a new view run the
        // full transition; the view fields are cleared so later callbacks do not reach the old
        // hierarchy.
        listShown = false;
        emptyText = null;
        progressBar = null;
        listView = null;
        emptyLayout = null;
        refreshLayout = null;
        super.onDestroyView();
    }

    /**
     * <p>创建 HeaderFooterListAdapter 实例，供
     * {@link #setupAdapter(Activity, ListView)} 使用</p>
     */
    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createListAdapter() {
        // The adapter is built over the items field, so entries loaded before this view existed
        // appear in the new list.
        SingleTypeAdapter<E> adapter = createAdapter(items);
        return new HeaderFooterListAdapter<>(getListView(), adapter);
    }

    /**
     * 创建列表适配器
     *
     * @return adapter
     */
    protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.fragment_listview_refresh);
        // With pull-to-refresh off, an existing refresh layout is disabled, so a swipe does
        // nothing.
        if (isPullToRefreshEnabled()) {
            refreshLayout.setOnRefreshListener(this::onRefreshRequested);
            refreshLayout.setColorSchemeResources(R.color.theme_dialer_high);
        } else if (refreshLayout != null)
            refreshLayout.setEnabled(false);

        // listView must be in the layout: the two lines below dereference it without a null check.
        listView = view.findViewById(android.R.id.list);
        // Clicks are routed through the dispatch methods to the overridable onListItemClick and
        // onListItemLongClick hooks.
        listView.setOnItemClickListener((parent, view1, position, id) -> dispatchItemClick((ListView) parent, view1, position, id));
        listView.setOnItemLongClickListener((parent, view12, position, id) -> dispatchItemLongClick((ListView) parent, view12, position, id));
        progressBar = view.findViewById(R.id.pb_loading);
        emptyText = view.findViewById(android.R.id.empty);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        // Runs last because createListAdapter reads listView through getListView, which is only
        // set above.
        setupAdapter(getActivity(), getListView());
    }

    /**
     * Called when a list item is clicked, allowing subclasses to customize
     * behavior.
     */
    private void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick((ListView) parent, view, position, id);
    }

    /**
     * Called when a list item is long clicked, allowing subclasses to customize
     * behavior.
     *
     * @return true if the callback consumed the long click, false otherwise
     */
    private boolean dispatchItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return onListItemLongClick((ListView) parent, view, position, id);
    }

    /**
     * <p>为列表视图设置适配器</p>
     * <p>将会在 {@link #onViewCreated(View, Bundle)} 内被调用，适配器由
     * {@link #createListAdapter()} 创建</p>
     */
    protected void setupAdapter(Activity context, final ListView listView) {
        final HeaderFooterListAdapter<SingleTypeAdapter<E>> adapter = createListAdapter();

        listView.setAdapter(adapter);
    }

    /**
     * @return true to enable pull-to-refresh support, false to disable it.
     */
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    /**
     * Public so outside callers can show or hide the spinner; without a refresh layout it does
     * nothing.
     */
    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Called when the pull-to-refresh event has been triggered from the user.
     */
    protected void onRefreshRequested() {
    }

    public void load() {
        // Unlike refresh, no forceRefresh flag is passed, but the loader is still restarted rather
        // than reused.
        startLoader(null);
    }

}

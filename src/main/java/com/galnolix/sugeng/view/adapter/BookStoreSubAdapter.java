/*
 * Binds a RecyclerView of mixed bookstore modules: the constructor maps each numeric view type to
 * a layout, and convert sends each BookStore entry to a binder chosen by that type. Most binders
 * return early when the entry, its data list or its module is missing, then call bindModuleHeader
 * and fill fixed child views from the first few data entries by index. Book cells get an
 * ItemClickListener that opens the entry's url and reports a statistics event, with an optional
 * position map. Banner pages load through custom Glide targets and pause or resume with the host
 * activity's lifecycle. Ad entries register their views with the native ad SDK.
 */
package com.galnolix.sugeng.view.adapter;

import recycler.adapter.base.BaseMultiItemAdapter;
import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.model.bean.Extra;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.utils.AppUtils2;
import com.galnolix.sugeng.utils.JsonParser;
import com.galnolix.sugeng.view.common.StatisticsHelper;
import com.galnolix.sugeng.view.fragment.BookstoreSubFragment;
import com.galnolix.sugeng.view.widget.BannerView;
import com.galnolix.sugeng.view.widget.discretescrollview.DSVOrientation;
import com.galnolix.sugeng.view.widget.discretescrollview.DiscreteAdapterWrapper;
import com.galnolix.sugeng.view.widget.discretescrollview.DiscreteScrollView;
import com.galnolix.sugeng.view.widget.discretescrollview.transform.Transformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-type adapter whose view type ids pick both the layout and the binder. Types 7 and 14 share
 * one layout and one binder.
 */
public class BookStoreSubAdapter extends BaseMultiItemAdapter<BookStore, ItemViewHolder> {

    /**
     * Host activity. It is used to inflate icon cells, to scope Glide requests, to open urls and
     * to watch lifecycle events for the banner.
     */
    private FragmentActivity activity;
    /**
     * Optional callback. Only banner clicks notify it.
     */
    private ItemActionListener itemActionListener;
    /**
     * Decoded once in the constructor and reused as the first image of every banner page until its
     * own bitmap arrives.
     */
    private Bitmap placeholderBitmap;

    /**
     * The activity must not be null, because its resources are read right away to decode the
     * placeholder.
     */
    public BookStoreSubAdapter(List<BookStore> dataList, FragmentActivity activity) {
        super(dataList);
        this.activity = activity;
        placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.default_bg_banner);
        // Each id registered here must also have a case in convert. Otherwise the inflated layout
        // is shown without any data bound to it.
        addItemType(1, R.layout.item_template_banner);
        addItemType(2, R.layout.item_template_column);
        addItemType(3, R.layout.item_template_grid);
        addItemType(4, R.layout.item_template_header_grid);
        addItemType(5, R.layout.item_template_left_header_grid);
        addItemType(6, R.layout.item_template_limit_free);
        addItemType(7, R.layout.item_template_hot_list);

        addItemType(10, R.layout.item_template_must_see);
        addItemType(11, R.layout.item_template_list);
        addItemType(12, R.layout.item_template_refinedsort);
        addItemType(13, R.layout.item_template_popularity);
        addItemType(14, R.layout.item_template_hot_list);
        addItemType(15, R.layout.item_template_compiler);
        addItemType(999, R.layout.listitem_ad_large_pic);
    }

    @Override
    protected void convert(ItemViewHolder helper, BookStore item) {
        int itemViewType = helper.getItemViewType();

        // Dispatch uses the holder's view type, so the binder always matches the layout inflated
        // for that type. Ids with no case, such as an unknown type, fall to default and stay
        // unbound.
        switch (itemViewType) {
            case 1:
                bindBannerModule(helper, item);
                break;
            case 2:
                bindIconModule(helper, item);
                break;
            case 3:
                bindSixGridModule(helper, item);
                break;
            case 4:
                bindFourBigModule(helper, item);
                break;
            case 5:
                bindRecommendModule(helper, item);
                break;
            case 6:
                bindPriceModule(helper, item);
                break;
            case 7:
                bindRankModule(helper, item);
                break;
            case 11:
                bindThreeBookModule(helper, item);
                break;
            case 12:
                bindClassifyModule(helper, item);
                break;
            case 13:
                bindDiscreteScrollModule(helper, item);
                break;
            case 10:
                bindSubBookModule(helper, item);
                break;
            case 14:
                bindRankModule(helper, item);
                break;
            case 15:
                bindCompilerModule(helper, item);
                break;
            case 999:
                bindAdModule(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Only FeedAdItem entries are bound. Any other entry with type 999 leaves the ad layout as it
     * was inflated.
     */
    private void bindAdModule(ItemViewHolder helper, BookStore bookStore) {
        if (bookStore instanceof BookstoreSubFragment.FeedAdItem) {
            TTNativeAd ad = ((BookstoreSubFragment.FeedAdItem) bookStore).getAd();

            // Only the first image of the ad is shown, and only when the SDK reports it as valid.
            // When there is no such image, the ImageView keeps whatever it held before.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);
                if (image.isValid()) {
                    GlideUtils.loadImage(GlideApp.with(helper.getView(R.id.iv_listitem_image)),
                            image.getImageUrl(),
                            helper.getView(R.id.iv_listitem_image));
                }
            }
            helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());

            // The whole row counts as a click view and the creative button as the creative view.
            // The SDK tells the two apart when it reports clicks.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(helper.itemView);

            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(helper.getView(R.id.btn_listitem_creative));

            // All three interaction callbacks are empty, so clicks and impressions are left
            // entirely to the SDK.
            ad.registerViewForInteraction((ViewGroup) helper.itemView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {

                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                }
            });
            // The icon is optional. It loads only when it is present and valid.
            TTImage icon = ad.getIcon();
            if ((icon != null) && icon.isValid()) {
                GlideUtils.loadImage(GlideApp.with(helper.itemView),
                        icon.getImageUrl(),
                        helper.getView(R.id.iv_listitem_icon));
            }
            Button creativeButton = helper.getView(R.id.btn_listitem_creative);
            //可根据广告的交互类型来引导用户点击
            //例如可引导下载的图标
            int iteractionType = ad.getInteractionType();
            // The button label and visibility follow the ad's interaction type. Type 4 also gives
            // the SDK the current foreground activity through setActivityForDownloadApp. Types 2,
            // 3, 4 and 5 show the button, and every other type hides it with GONE.
            switch (iteractionType) {
                case 4:
                    ad.setActivityForDownloadApp(ActivityStackManager.getInstance().currentActivity());
                    creativeButton.setText("马上获取");
                    creativeButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    creativeButton.setVisibility(View.VISIBLE);
                    creativeButton.setText("立即拨打");
                    break;
                case 2:
                case 3:
                    creativeButton.setVisibility(View.VISIBLE);
                    creativeButton.setText("查看详情");
                    break;
                default:
                    creativeButton.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Fills one cell of the classify grid. A null entry makes the cell INVISIBLE, which keeps its
     * space in the layout, and returns before any binding.
     */
    private void bindClassifyItem(ImageView imageView, TextView textView, FrameLayout layout, BookStore.DataBean item) {
        layout.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item == null) return;
        String poster = item.getPoster();
        // When the poster is null, no load starts, so a recycled ImageView can still show the
        // previous image.
        if (poster != null) {
            GlideUtils.loadImage(GlideApp.with(activity),
                    poster,
                    imageView,
                    R.drawable.default_bg_classify);
        }

        textView.setText(item.getContent());

        // setCompoundDrawables draws a drawable using its current bounds. Without setBounds the
        // bounds are empty and the icon would not appear.
        Drawable drawable = Abase.getResources().getDrawable(R.drawable.ic_classify);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textView.setCompoundDrawables(drawable, null, null, null);

        // The statKey is empty, so a click only opens the url and reports no event.
        layout.setOnClickListener(new ItemClickListener(item, activity, ""));
    }

    /**
     * Builds one icon cell per data entry inside ll_container, with no upper limit on the count.
     */
    private void bindIconModule(ItemViewHolder helper, BookStore item) {

        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }
        LinearLayout llContainer = helper.getView(R.id.ll_container);
        // The holder is recycled, so old cells are cleared first. Without this, each rebind would
        // add another full set of icons.
        llContainer.removeAllViews();

        final List<BookStore.DataBean> data = item.getData();
        for (int i = 0; i < data.size(); i++) {
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.item_bookstore_icon, null, false);
            // With weight 1 on every cell, the cells split the row width equally. For example,
            // four entries each get a quarter.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            llContainer.addView(view);

            ImageView columnIcon = view.findViewById(R.id.column_icon);
            String poster = data.get(i).getPoster();

            if (poster != null) {
                GlideUtils.loadImage(GlideApp.with(activity), poster, columnIcon);
            }

            TextView textView = view.findViewById(R.id.icon_name);
            textView.setText(data.get(i).getTitle());

            // A separate map for each cell. On click the map receives the 1-based position, so the
            // third icon reports pos 3 under BOOKSTORE_ENTRANCE.
            Map<String, Object> params = new HashMap<>();
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.openUrl(activity, data.get(position).getUrl());

                    params.put("pos", position + 1);
                    StatisticsHelper.trackEventWithExtras(activity, "BOOKSTORE_ENTRANCE", params);
                }
            });
        }
    }


    // The first three books fill the left column, books four to six the right one
    private void bindRankModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;

        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();

        LinearLayout llRight = helper.getView(R.id.hotList_right);
        LinearLayout llLeft = helper.getView(R.id.hotList_left);

        Map<String, Object> map = new HashMap<>(6);
        // The left column is bound only when there are at least three entries. Child i reads
        // data[i], so the column must not have more children than there are entries.
        if (data.size() >= 3) {

            for (int i = 0; i < llLeft.getChildCount(); i++) {

                View childAt = llLeft.getChildAt(i);

                ImageView ivBookCover = childAt.findViewById(com.galnolix.headline.R.id.iv_book_cover);
                String poster = data.get(i).getPoster();
                if (ivBookCover != null)
                    GlideUtils.loadImage(

                            GlideApp.with(activity),
                            poster,
                            ivBookCover);
                ImageView iconIv = childAt.findViewById(R.id.iv_position);
                TextView positionTv = childAt.findViewById(R.id.tv_position);

                // A cell without both position views skips the rest of its binding, although its
                // cover load has already started.
                if (iconIv == null || positionTv == null) {
                    continue;
                }
                // The left column shows ranking icons instead of numbers. Children 0 to 2 get the
                // first, second and third medal, and later children keep whatever background they
                // had.
                iconIv.setVisibility(View.VISIBLE);
                positionTv.setVisibility(View.GONE);
                switch (i) {
                    case 0: {
                        iconIv.setBackgroundResource(R.drawable.ic_ranking_1);
                        break;
                    }
                    case 1: {
                        iconIv.setBackgroundResource(R.drawable.ic_ranking_2);
                        break;
                    }
                    case 2: {
                        iconIv.setBackgroundResource(R.drawable.ic_ranking_3);
                        break;
                    }
                    default:
                        break;
                }

                TextView nameTv = childAt.findViewById(R.id.tv_bookName);
                nameTv.setText(data.get(i).getTitle());
                TextView authorTv = childAt.findViewById(R.id.tv_authorName);
                authorTv.setText(data.get(i).getContent());
                // The same map is overwritten for every cell. This works because the four-argument
                // ItemClickListener keeps its own copy.
                map.put("pos", i + 1);
                childAt.setOnClickListener(new ItemClickListener(data.get(i), activity, "BOOKSTORE_MODULE_RANK", map));


            }
        }


        // The right column needs at least six entries. num offsets the index, so child 0 reads
        // data[3] and shows "/ 4 /", and child 2 reads data[5] and shows "/ 6 /".
        if (data.size() >= 6) {

            int num = 3;
            for (int i = 0; i < llRight.getChildCount(); i++) {
                View childAt = llRight.getChildAt(i);

                ImageView ivBookCover = childAt.findViewById(com.galnolix.headline.R.id.iv_book_cover);
                BookStore.DataBean dataBean = data.get(i + num);
                String poster = dataBean.getPoster();
                if (ivBookCover != null)
                    GlideUtils.loadImage(GlideApp.with(activity), poster, ivBookCover);
                ImageView iconIv = childAt.findViewById(R.id.iv_position);
                TextView positionTv = childAt.findViewById(R.id.tv_position);
                if (iconIv == null || positionTv == null) {
                    continue;
                }
                iconIv.setVisibility(View.GONE);
                positionTv.setVisibility(View.VISIBLE);
                // mContext is the context held by the base adapter.
                positionTv.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light2));
                positionTv.setText("/ " + (num + i + 1) + " /");
                TextView nameTv = childAt.findViewById(R.id.tv_bookName);
                nameTv.setText(dataBean.getTitle());
                TextView authorTv = childAt.findViewById(R.id.tv_authorName);
                authorTv.setText(dataBean.getContent());

                map.put("pos", num + i + 1);
                childAt.setOnClickListener(new ItemClickListener(dataBean, activity, "BOOKSTORE_MODULE_RANK", map));


            }
        }
    }


    /**
     * Binds up to six book cells in two rows of three. Cells with no matching entry are left
     * unbound.
     */
    private void bindSixGridModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();

        Group group1 = helper.getView(R.id.row_1);
        Group group2 = helper.getView(R.id.row_2);


        // DATA 不多于三个, 隐藏第二行
        if (data != null && data.size() <= 3) {
            group2.setVisibility(View.GONE);
        } else {
            group2.setVisibility(View.VISIBLE);
        }

        Map<String, Object> map = new HashMap<>();
        // The index picks a fixed cell id: 0 to 2 fill row one and 3 to 5 fill row two. Any
        // entries after the sixth are ignored.
        for (int index = 0; index < Math.min(6, data.size()); index++) {
            View mSubView = null;
            if (index == 0) {
                mSubView = helper.getView(com.galnolix.headline.R.id.sub_col1);

            }
            if (index == 1) {
                mSubView = helper.getView(com.galnolix.headline.R.id.sub_col2);

            }
            if (index == 2) {
                mSubView = helper.getView(com.galnolix.headline.R.id.sub_col3);

            }
            if (index == 3) {
                mSubView = helper.getView(com.galnolix.headline.R.id.sub_row2_col1);

            }
            if (index == 4) {
                mSubView = helper.getView(com.galnolix.headline.R.id.sub_row2_col2);

            }
            if (index == 5) {
                mSubView = helper.getView(com.galnolix.headline.R.id.sub_row2_col3);
            }
            if (data != null) {
                // The position is 1-based. For example, index 4 reports pos 5 under
                // BOOKSTORE_MODULE_SIX.
                map.put("pos", index + 1);
                bindBookCell(mSubView, data.get(index), "BOOKSTORE_MODULE_SIX", map);
            }
        }
    }

    /**
     * Shared by several modules to fill one book cell with title, content as the author line, and
     * cover. A null cell view is skipped. The tv_book_title and tv_book_author views are expected
     * to exist.
     */
    private void bindBookCell(View itemView, BookStore.DataBean item, String statKey, Map<String, Object> params) {
        if (itemView == null)
            return;

        TextView tvBookTitle = itemView.findViewById(com.galnolix.headline.R.id.tv_book_title);
        tvBookTitle.setText(item.getTitle());

        TextView tvBookAuthor = itemView.findViewById(R.id.tv_book_author);
        tvBookAuthor.setText(item.getContent());

        ImageView imageView = itemView.findViewById(com.galnolix.headline.R.id.iv_book_cover);
        if (imageView != null) {
            GlideUtils.loadImage(GlideApp.with(imageView),
                    item.getPoster(),
                    imageView);
        }
        // The listener copies params, so the map passed in can be reused for the next cell.
        itemView.setOnClickListener(new ItemClickListener(item, activity, statKey, params));
    }

    /**
     * Entry 0 becomes the large header image. Entries 1 to 3 fill sub_book_1 to sub_book_3, and
     * any later entries find no view and are skipped.
     */
    private void bindFourBigModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        ImageView headerImage = helper.getView(R.id.iv_header);
        String poster = item.getData().get(0).getPoster();
        if (poster != null) {
            GlideUtils.loadImage(GlideApp.with(activity),
                    poster,
                    headerImage,
                    R.drawable.default_bg_banner);
        }
        // The header click uses the three-argument listener, so it reports
        // BOOKSTORE_MODULE_FOUR_BIG with no extras.
        headerImage.setOnClickListener(new ItemClickListener(item.getData().get(0), activity, "BOOKSTORE_MODULE_FOUR_BIG"));

        Map<String, Object> params = new HashMap<>();
        for (int i = 1; i < item.getData().size(); i++) {
            int index = i;
            BookStore.DataBean dataBean = item.getData().get(i);
            View mSubView = null;
            if (i == 1) {
                mSubView = helper.getView(R.id.sub_book_1);
            }
            if (i == 2) {
                mSubView = helper.getView(R.id.sub_book_2);
            }
            if (i == 3) {
                mSubView = helper.getView(R.id.sub_book_3);
            }
            // The position counts from entry 0. For example, the first sub book, at i = 1, reports
            // pos 2.
            params.put("pos", index + 1);
            if (null != mSubView)
                bindBookCell(mSubView, dataBean, "BOOKSTORE_MODULE_FRMALE_SINGLE", params);
        }
    }

    /**
     * Each bind creates a new adapter and wrapper for the carousel. The detail area below it
     * follows the centered card.
     */
    private void bindDiscreteScrollModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        DiscreteScrollView scrollView = helper.getView(R.id.Scroll_recycler);
        scrollView.setFocusable(false);
        // The carousel switches cards in 100 ms, and side cards shrink to 80 percent scale.
        scrollView.setOrientation(DSVOrientation.HORIZONTAL);
        final BaseRecyclerAdapter adapter = new DiscreteDataAdapter(item.getData());
        final DiscreteAdapterWrapper wrapper = DiscreteAdapterWrapper.wrap(adapter);
        scrollView.setAdapter(wrapper);
        scrollView.setItemTransitionTimeMillis(100);
        Transformers.ScaleTransformerBuilder builder = new Transformers.ScaleTransformerBuilder();
        builder.setMinScale(0.8f);
        scrollView.setItemTransformer(builder.build());

        // The detail area starts at entry 0, before any scroll event fires.
        bindBookDetail(helper, item.getData().get(0));

        // The wrapper position maps back to the position in the data list
        scrollView.addOnItemChangedListener((holder, i) -> {
            bindBookDetail(helper, item.getData().get(wrapper.getRealPosition(i)));
        });
        // Tapping a card smooth-scrolls to its adapter position. Once that card settles, the
        // item-changed listener refreshes the detail area.
        adapter.setOnItemClickListener((clickedAdapter, clickedView, pos) -> {
            scrollView.smoothScrollToPosition(pos);
        });
    }

    /**
     * Fills the carousel's detail area. The description and read button come from the entry's
     * extra JSON.
     */
    private void bindBookDetail(ItemViewHolder helper, BookStore.DataBean item) {
        helper.setText(R.id.book_name, item.getTitle());
        helper.setText(R.id.book_authorName, item.getContent());
        if (!TextUtils.isEmpty(item.getExtra())) {
            Extra extra = JsonParser.fromJson(item.getExtra(), Extra.class);
            if (extra != null) {
                helper.setText(R.id.book_info, extra.getDesc());
                // The read button opens ReadActivity with a BookInfo built from the parsed bid and
                // the entry's poster.
                helper.getView(R.id.bt_read).setOnClickListener(v -> {
                    BookInfo info = new BookInfo();
                    info.setBid(String.valueOf(extra.getBid()));
                    info.setPoster(item.getPoster());
                    ReadActivity.start(activity, info);
                });
            } else {
                // A missing or unparsable extra clears the description and removes the click
                // listener. Without this, a recycled view would still open the previously shown
                // book.
                helper.setText(R.id.book_info, "");
                helper.getView(R.id.bt_read).setOnClickListener(null);
            }
        } else {
            helper.setText(R.id.book_info, "");
            helper.getView(R.id.bt_read).setOnClickListener(null);
        }
    }



    /**
     * Needs at least three entries. With fewer, only the header is bound. Entry 0 fills the left
     * block and entries 1 and 2 fill the two right blocks.
     */
    private void bindRecommendModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();
        if (item.getData().size() >= 3) {
            ImageView ivHeaderCover = helper.getView(R.id.iv_header_cover);
            BookStore.DataBean dataBean = data.get(0);
            String poster = dataBean.getPoster();
            if (poster != null) {
                GlideUtils.loadImage(
                        GlideApp.with(activity),
                        poster,
                        ivHeaderCover);
            }
            helper.setText(R.id.tv_right_block_title, dataBean.getTitle());
            helper.setText(R.id.tv_right_block_content, dataBean.getContent());

            // The left block's click reports a fixed key with no position extras.
            helper.getView(R.id.ll_left).setOnClickListener(new ItemClickListener(dataBean, activity, "BOOKSTORE_MODULE_RECOMMEND_LEFT"));

            ImageView ivRightBlock1 = helper.getView(R.id.iv_right_block1);
            BookStore.DataBean dataBean1 = data.get(1);
            String poster1 = dataBean1.getPoster();
            if (poster1 != null) {
                // Loads with center crop and a vertical placeholder and error image. The listener
                // sets the drawable itself and returns false, which lets Glide also deliver the
                // resource to the target as usual.
                GlideApp.with(ivRightBlock1)
                        .load(poster1)
                        .centerCrop()
                        .apply(new RequestOptions().
                                placeholder(R.drawable.default_bg_vertical).
                                error(R.drawable.default_bg_vertical))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivRightBlock1.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(ivRightBlock1);
            }
            helper.setText(R.id.tv_right_block1_title, dataBean1.getTitle());
            helper.setText(R.id.tv_right_block1_content, dataBean1.getContent());

            helper.getView(R.id.root_right_block1).setOnClickListener(new ItemClickListener(dataBean1, activity, "BOOKSTORE_MODULE_RECOMMEND_RIGHT1"));

            ImageView ivRightBlock2 = helper.getView(R.id.iv_right_block2);
            BookStore.DataBean bean = data.get(2);
            String poster2 = bean.getPoster();
            if (poster2 != null) {

                // The right blocks mirror block 1: poster, title, content and their own click key.
                GlideApp.with(ivRightBlock1)
                        .load(poster2)
                        .centerCrop()
                        .apply(new RequestOptions().
                                placeholder(R.drawable.default_bg_vertical).
                                error(R.drawable.default_bg_vertical))
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivRightBlock2.setImageDrawable(resource);
                                return false;
                            }
                        }).into(ivRightBlock2);

            }
            helper.setText(R.id.tv_right_block2_title, bean.getTitle());
            helper.setText(R.id.tv_right_block2_content, bean.getContent());

            helper.getView(R.id.root_right_block2).setOnClickListener(new ItemClickListener(bean, activity, "BOOKSTORE_MODULE_RECOMMEND_RIGHT2"));

        }
    }


    /**
     * Binds up to three price cells from entries 0 to 2.
     */
    private void bindPriceModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            return;
        }
        bindModuleHeader(helper, item);
        List<BookStore.DataBean> data = item.getData();

        Map<String, Object> params = new HashMap<>();
        for (int index = 0; index < Math.min(data.size(), 3); index++) {
            View view = null;
            switch (index) {
                case 0:
                    view = helper.getView(R.id.item_1);
                    break;
                case 1:
                    view = helper.getView(R.id.item_2);
                    break;
                case 2:
                    view = helper.getView(R.id.item_3);
                    break;
            }

            if (view == null) {
                continue;
            }
            ImageView ivBookCover = view.findViewById(com.galnolix.headline.R.id.iv_book_cover);
            String poster = data.get(index).getPoster();
            // When the poster is null, no load starts for that cell.
            if (poster != null) {
                GlideUtils.loadImage(GlideApp.with(activity), poster, ivBookCover);
            }

            TextView titleTv = view.findViewById(R.id.tv_bookName);
            titleTv.setText(data.get(index).getTitle());
            TextView nameTv = view.findViewById(R.id.tv_authorName);
            nameTv.setText(data.get(index).getContent());

            TextView tv = view.findViewById(R.id.tv_free);
            // tv_free shows the entry's extra string exactly as received, without parsing it.
            tv.setText(data.get(index).getExtra());


            // The position is 1-based, so item_2 reports pos 2 under BOOKSTORE_MODULE_PRICE.
            params.put("pos", index + 1);
            view.setOnClickListener(new ItemClickListener(data.get(index), activity, "BOOKSTORE_MODULE_PRICE", params));
        }


    }

    private void bindBannerModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }

        final BannerView view = helper.getView(R.id.bookstore_banner);

        final List<BookStore.DataBean> data = item.getData();

        // Collects one poster url per entry, in the same order as data, so page index i always
        // matches data[i].
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            urls.add(data.get(i).getPoster());
        }
        final Map<String, Object> params = new HashMap<>();
        // The page count is set before any setBitmapAt call, so that page indices exist when
        // bitmaps arrive.
        view.setCount(urls.size());

        view.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int index) {
                // Here pos is stored as a String, such as "1" for the first page, while the other
                // modules store an Integer.
                params.put("pos", "" + (index + 1));
                StatisticsHelper.trackEventWithExtras(activity, "BOOKSTORE_BANNER", params);
                // Opens the url, then notifies the optional itemActionListener with the clicked
                // entry and the banner view.
                AppUtils2.openUrl(activity, data.get(index).getUrl());
                if (itemActionListener != null) {
                    itemActionListener.onItemClick(data.get(index), helper.getView(R.id.bookstore_banner));
                }
            }
        });

        // Each page shows the placeholder until its bitmap has been loaded
        for (int i = 0; i < urls.size(); i++) {
            view.setBitmapAt(i, placeholderBitmap);
            final int position = i;
            // A custom target so the loaded bitmap goes into page i of the BannerView rather than
            // into an ImageView.
            BaseTarget<BitmapDrawable> target = new BaseTarget<BitmapDrawable>() {
                @Override
                public void getSize(SizeReadyCallback cb) {
                    // The size is fixed at screen width minus 30 dp by 200 dp. Glide decodes at
                    // that size without measuring any view.
                    cb.onSizeReady(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f),
                            ConvertUtils.dp2px(200f));
                }

                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    view.setBitmapAt(position, resource.getBitmap());
                }

                // This is a no-op because getSize answers at once and keeps no pending callback.
                @Override
                public void removeCallback(SizeReadyCallback cb) {
                }
            };

            // The request uses the application context, so Glide ties it to the application's
            // lifecycle rather than the activity's.
            GlideApp.with(activity.getApplicationContext()).as(BitmapDrawable.class)
                    .load(urls.get(i))
                    .fitCenter()
                    .into(target);
        }

        // Autoplay follows the activity: ON_START resumes the banner and ON_STOP stops it. Other
        // events are ignored.
        activity.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (Lifecycle.Event.ON_START.name().equals(event.name())) {
                    view.setStop(false);
                } else if (Lifecycle.Event.ON_STOP.name().equals(event.name())) {
                    view.setStop(true);
                }
            }
        });


    }


    /**
     * Click handler for a book entry. It opens the entry's url and, when a key is given, reports a
     * statistics event.
     */
    static class ItemClickListener implements View.OnClickListener {
        private BookStore.DataBean bean;
        private String statKey;
        private Activity activity;
        private Map<String, Object> params;

        /**
         * Leaves params null, so clicks report the event without extras.
         */
        public ItemClickListener(BookStore.DataBean bean, Activity activity, String statKey) {
            this.bean = bean;
            this.activity = activity;
            this.statKey = statKey;
        }

        public ItemClickListener(BookStore.DataBean bean, Activity activity, String statKey, Map<String, Object> params) {
            this.bean = bean;
            this.activity = activity;
            this.statKey = statKey;
            // A copy, because the binders reuse one map for all the cells of a module.
            this.params = params == null ? null : new HashMap<>(params);
        }

        /**
         * A null bean makes the click do nothing. An empty statKey opens the url but reports
         * nothing. When params is non-empty, the event carries them as extras. Otherwise
         * trackEvent is used.
         */
        @Override
        public void onClick(View v) {
            if (null != bean) {
                AppUtils2.openUrl(v.getContext(), bean.getUrl());
                if (TextUtils.isEmpty(statKey)) {
                    return;
                }
                if (params != null && 0 != params.size()) {
                    StatisticsHelper.trackEventWithExtras(activity, statKey, params);
                } else {
                    StatisticsHelper.trackEvent(activity, statKey);
                }

            }
        }
    }

    /**
     * Fills up to three rows, item0 to item2, using bindBookItem. These rows report no statistics
     * event.
     */
    private void bindThreeBookModule(ItemViewHolder helper, BookStore item) {

        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }
        // The visibility of item1 and item2 follows the size: size 1 hides both, size 2 shows only
        // item1. item0 is never hidden here.
        int size = item.getData().size();
        // Three or more entries show all three rows. The loop below binds only item0 to item2
        // whatever the size.
        if (size == 1) {
            helper.getView(R.id.item1).setVisibility(View.GONE);
            helper.getView(R.id.item2).setVisibility(View.GONE);
        } else if (size == 2) {
            helper.getView(R.id.item1).setVisibility(View.VISIBLE);
            helper.getView(R.id.item2).setVisibility(View.GONE);
        } else if (size >= 3) {
            helper.getView(R.id.item1).setVisibility(View.VISIBLE);
            helper.getView(R.id.item2).setVisibility(View.VISIBLE);
        }
        bindModuleHeader(helper, item);
        // The loop runs over every entry, but indices above 2 get no view and are skipped.
        for (int index = 0; index < size; index++) {

            View view = null;
            switch (index) {
                case 0:
                    view = helper.getView(R.id.item0);
                    break;
                case 1:
                    view = helper.getView(R.id.item1);
                    break;
                case 2:
                    view = helper.getView(R.id.item2);
                    break;
            }

            if (view == null) {
                continue;
            }
            bindBookItem(view, item.getData().get(index), "", null);
        }
    }

    /**
     * Binds up to three sub-book cells with the author line hidden. Entries after the third are
     * skipped.
     */
    private void bindSubBookModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }
        bindModuleHeader(helper, item);
        for (int i = 0; i < item.getData().size(); i++) {

            View mSubView = null;
            if (i == 0) {
                mSubView = helper.getView(R.id.sub_book_1);
            }
            if (i == 1) {
                mSubView = helper.getView(R.id.sub_book_2);
            }
            if (i == 2) {
                mSubView = helper.getView(R.id.sub_book_3);
            }
            if (mSubView == null) {
                continue;
            }
            View tv_book_author = mSubView.findViewById(R.id.tv_book_author);
            // The author view is hidden before bindBookCell, which still sets its text.
            tv_book_author.setVisibility(View.GONE);

            bindBookCell(mSubView, item.getData().get(i), "", null);

        }
    }

    /**
     * Fills a list row with cover, name, author line, an info line and two labels. Both labels are
     * taken from the entry's extra JSON.
     */
    private void bindBookItem(View view, BookStore.DataBean item, String statKey, Map<String, Object> params) {
        if (view == null) return;
        ImageView imageView = view.findViewById(com.galnolix.headline.R.id.iv_book_cover);
        if (imageView != null) {
            // Glide is scoped to the adapter's mContext here, while the other binders use the
            // activity or the view.
            GlideUtils.loadImage(GlideApp.with(mContext), item.getPoster(), imageView);
        }
        ((TextView) view.findViewById(R.id.book_name)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_authorName)).setText(item.getContent());
        // The first tag goes to label_0 and the category to label_1.
        TextView tagLabel = view.findViewById(R.id.label_0);
        TextView cateLabel = view.findViewById(R.id.label_1);

        if (!TextUtils.isEmpty(item.getExtra())) {
            Extra extra = JsonParser.fromJson(item.getExtra(), Extra.class);
            if (extra != null) {
                String status = extra.getStatus();
                // A non-empty status is wrapped in brackets before the description. For example,
                // status "S" and desc "D" give "[S] D", and an empty status gives just "D".
                if (TextUtils.isEmpty(status)) {
                    status = "";
                } else {
                    status = "[" + status + "] ";
                }
                ((TextView) view.findViewById(R.id.tv_info)).setText(status + extra.getDesc());

                // Only the first tag is shown. A null or empty tag list hides the tag label.
                if (extra.getTags() != null && extra.getTags().size() > 0) {
                    tagLabel.setVisibility(View.VISIBLE);
                    tagLabel.setText(extra.getTags().get(0));
                } else {
                    tagLabel.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(extra.getCate())) {
                    cateLabel.setVisibility(View.GONE);
                } else {
                    cateLabel.setVisibility(View.VISIBLE);
                    cateLabel.setText(extra.getCate());
                }
            }
        } else {

            // With no extra at all, both labels are hidden so a recycled row does not show stale
            // labels.
            cateLabel.setVisibility(View.GONE);
            tagLabel.setVisibility(View.GONE);

        }


        // The listener receives whatever statKey and params the caller passes. bindThreeBookModule
        // passes an empty key and null, so no event is reported.
        view.setOnClickListener(new ItemClickListener(item, activity, statKey, params));
    }


    /**
     * Binds the classify grid, with one large left cell and four right cells.
     */
    private void bindClassifyModule(ItemViewHolder helper, BookStore item) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }
        bindModuleHeader(helper, item);
        // Five cells are bound from entries 0 to 4; a cell without an entry is hidden.
        List<BookStore.DataBean> data = item.getData();
        FrameLayout layoutLeft = helper.getView(R.id.fl_sort_left);
        bindClassifyItem(helper.getView(R.id.iv_sort_left), helper.getView(R.id.classify_name_left),
                layoutLeft, item.getData().get(0));

        // Each right cell gets an entry only if one exists at its index. For example, with three
        // entries right3 and right4 receive null and become invisible.
        FrameLayout layout1 = helper.getView(R.id.fl_sort_right1);
        bindClassifyItem(helper.getView(R.id.iv_sort_right1), helper.getView(R.id.classify_name_right1),
                layout1, data.size() > 1 ? data.get(1) : null);

        FrameLayout layout2 = helper.getView(R.id.fl_sort_right2);
        bindClassifyItem(helper.getView(R.id.iv_sort_right2), helper.getView(R.id.classify_name_right2),
                layout2, data.size() > 2 ? data.get(2) : null);

        FrameLayout layout3 = helper.getView(R.id.fl_sort_right3);
        bindClassifyItem(helper.getView(R.id.iv_sort_right3), helper.getView(R.id.classify_name_right3),
                layout3, data.size() > 3 ? data.get(3) : null);
        FrameLayout layout4 = helper.getView(R.id.fl_sort_right4);
        bindClassifyItem(helper.getView(R.id.iv_sort_right4), helper.getView(R.id.classify_name_right4),
                layout4, data.size() > 4 ? data.get(4) : null);
    }


    /**
     * Only entry 0 is used. Its content fills the quote, and the module name is shown as the name
     * line.
     */
    private void bindCompilerModule(ItemViewHolder helper, BookStore item) {

        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getData()) || item.getModule() == null) {
            //默认走兜底，不展示模块
            return;
        }
        helper.setText(R.id.compiler_say, item.getData().get(0).getContent());

        helper.setText(R.id.compiler_name, item.getModule().getName());

        ImageView ivBookCover = helper.getView(com.galnolix.headline.R.id.iv_book_cover);
        String poster = item.getData().get(0).getPoster();
        if (poster != null) {
            GlideUtils.loadImage(GlideApp.with(activity),
                    poster,
                    ivBookCover,
                    R.drawable.default_bg_banner);

        }
        // The cover click uses an empty key, so it opens the url without reporting an event.
        ivBookCover.setOnClickListener(new ItemClickListener(item.getData().get(0), activity, ""));
    }

    /**
     * Shows the module title and an optional action text. An empty module name hides the whole
     * header.
     */
    private void bindModuleHeader(final ItemViewHolder helper, BookStore item) {
        final BookStore.ModuleBean module = item.getModule();
        TextView tv_function_block = helper.getView(com.galnolix.headline.R.id.tv_function_block);
        if (null != module) {
            Log.d("列表", module.getId() + "====" + module.getName());
            View header_root = helper.getView(R.id.header_root);
            if (StringUtils.isEmpty(module.getName())) {
                if (header_root != null) {
                    header_root.setVisibility(View.GONE);
                }
            } else {
                header_root.setVisibility(View.VISIBLE);
                helper.setText(com.galnolix.headline.R.id.tv_header, module.getName());

                String unfoldTip = module.getUnfoldTip();
                // The action text is shown only when unfoldTip has content besides whitespace.
                // Otherwise it is hidden.
                if (!StringUtils.isTrimEmpty(unfoldTip)) {
                    tv_function_block.setVisibility(View.VISIBLE);
                    tv_function_block.setText(unfoldTip);
                } else {
                    tv_function_block.setVisibility(View.GONE);
                }
            }
        }
        // The listener is set on every bind and opens the module's url when the action text is
        // tapped.
        tv_function_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.openUrl(activity, module.getUrl());
            }
        });

    }

    /**
     * Replaces any previous listener. Passing null stops banner click callbacks.
     */
    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Receives the clicked banner entry and the banner view, after the url has already been
     * opened.
     */
    public interface ItemActionListener {
        void onItemClick(BookStore.DataBean data, View view);
    }
}

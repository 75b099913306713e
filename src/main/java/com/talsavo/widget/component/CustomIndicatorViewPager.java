/*
 * Shows a row of pages with small indicator marks laid over them, one mark per data item, and can
 * advance the pages on a timer. setPagerDataList builds one page view per item through the
 * caller's creator, repeating the items when looping. It then installs an adapter and rebuilds the
 * marks. The pager's page-change callback recolors the mark for the current item and restarts the
 * timer. Page positions map to data items by taking the position modulo the item count, which is
 * how the repeated pages of a looping setup share marks. The timer is a Handler posting one shared
 * Runnable, started on data load and on attach and cancelled on detach.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsavo.adapter.DefaultLoopPagerAdapter;
import com.talsavo.adapter.DefaultPagerAdapter;
import com.talsavo.listeners.CustomPagerTapListener;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicatorViewPager extends LinearLayout implements OnPageChangeListener {
    
    private CustomViewPager viewPager;
    private LinearLayout indicatorContainer;
    /**
     * One mark per data item, not per page view, kept in data order and rebuilt by
     * createIndicator.
     */
    private List<CustomViewPagerIndicator> indicatorList;
    
    private RelativeLayout viewPagerContainer;
    
    // 是否显示指示器
    private boolean indicator;
    // 指示器形状
    private int shape;
    // 指示器圆形半径
    private int radius;
    // 指示器矩形宽度
    private int rectangleWidth;
    // 指示器矩形高度
    private int rectangleHeight;
    // 指示器颜色
    private int indicatorColor;
    // 指示器被选中时的颜色
    private int indicatorSelectorColor;
    // 指示器的方向
    private int indicatorOriention;
    
    /**
     * Copy of the caller's items; its size is the modulus that maps page positions and tap
     * positions to item indexes.
     */
    private List<Object> pagerDataList;
    /**
     * Page views handed to the adapter; in loop mode the items are repeated, so this list can be
     * several times longer than pagerDataList.
     */
    private List<View> pagerViewList;
    /**
     * Mark currently drawn in the selected color, kept so onPageSelected can return it to the
     * normal color before highlighting the next one.
     */
    private CustomViewPagerIndicator selectedIndicator;
    
    private PagerAdapter pagerAdapter;
    
    // 循环轮播
    private boolean loop;
    // 轮播频率
    private int frequency;
    
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    private Handler handler = new Handler();
    
    private CustomPagerTapListener pagerTapListener;
    
    public CustomIndicatorViewPager(Context context) {
        this(context, null);
    }
    
    public CustomIndicatorViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customViewPagerStyle);
    }
    
    public CustomIndicatorViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Attributes are read by index 0 to 9 in the order of the CustomIndicatorViewPager
        // styleable. Each has a default used when neither the XML nor the style sets it; for
        // example, the timer defaults to 5000 ms and looping to off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomIndicatorViewPager, defStyle, 0);
        indicator = a.getBoolean(0, true);
        indicatorColor = a.getColor(1, getContext().getResources()
                .getColor(R.color.white));
        indicatorSelectorColor = a.getColor(2,
                getContext().getResources().getColor(R.color.theme));
        // Orientation 0 pins the marks to the top edge and 1, the default, to the bottom; shape 0,
        // the default, draws circles and 1 draws rectangles.
        indicatorOriention = a.getInt(3, 1);
        shape = a.getInt(4, 0);
        radius = a.getDimensionPixelOffset(5, getContext()
                .getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_indicator_default_radius));
        rectangleWidth = a.getDimensionPixelOffset(6, getContext()
                .getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_indicator_default_width));
        rectangleHeight = a.getDimensionPixelOffset(7, getContext()
                .getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_indicator_default_height));
        loop = a.getBoolean(8, false);
        frequency = a.getInt(9, 5000);
        a.recycle();
        
        initView();
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_view_pager, this, true);
        viewPagerContainer = (RelativeLayout)findViewById(R.id.view_pager_container);
        viewPager = (CustomViewPager)findViewById(R.id.view_pager);
        
        // The mark row is built in code and added over the pager inside the inflated
        // RelativeLayout, always centered horizontally; an orientation other than 0 or 1 sets no
        // vertical rule.
        indicatorContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (indicatorOriention == 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_edge);
        } else if (indicatorOriention == 1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_edge);
        }
        viewPagerContainer.addView(indicatorContainer, lp);
        
        // Hidden marks are still created and recolored; they are just not shown.
        if (!indicator) {
            indicatorContainer.setVisibility(View.GONE);
        }
        
        pagerDataList = new ArrayList<Object>();
        pagerViewList = new ArrayList<View>();
        indicatorList = new ArrayList<CustomViewPagerIndicator>();
        
        // Registers this view so that onPageSelected drives the mark highlight and the timer
        // reset.
        viewPager.setOnPageChangeListener(this);
    }
    
    /**
     * 创建指示器
     */
    private void createIndicator() {

        //绘制指示器图标
        indicatorList.clear();
        // Loops over data items, not page views, so a looping pager with 2 items and 4 pages still
        // gets 2 marks; each mark after the first is spaced by the gap dimension.
        for (int i = 0; i < pagerDataList.size(); i++) {
            CustomViewPagerIndicator indicator = new CustomViewPagerIndicator(getContext());
            //圆形图标
            if (shape == 0) {
                // A circle mark is a square whose side is twice the radius.
                LayoutParams lp = new LayoutParams(radius * 2, radius * 2);
                if (i != 0) {
                    lp.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_gap);
                }
                indicatorContainer.addView(indicator, lp);
                
                //矩形图标
            } else if (shape == 1) {
                LayoutParams lp = new LayoutParams(rectangleWidth, rectangleHeight);
                if (i != 0) {
                    lp.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_gap);
                }
                indicatorContainer.addView(indicator, lp);
            }
            
            indicator.setPaintShape(shape);
            indicator.setPaintColor(indicatorColor);
            indicatorList.add(indicator);
        }
        // The highlighted mark is the pager's current position modulo the item count; for example,
        // position 3 with 2 items selects mark 1.
        if (!pagerDataList.isEmpty()) {
        	//获取指示器当前的位置
            selectedIndicator = indicatorList.get(viewPager.getCurrentItem() % pagerDataList.size());
            selectedIndicator.setPaintColor(indicatorSelectorColor);
        }
    }
    
    /**
     * 设置数据源和适配器
     */
    public void setPagerDataList(List<?> pagerDataList, CustomIndicatorViewPagerCreater viewPagerCreater) {
        // Clears the old lists and removes the old marks first, since createIndicator only appends
        // to the container.
        this.pagerDataList.clear();
        pagerViewList.clear();
        
        indicatorContainer.removeAllViews();
        
        this.pagerDataList.addAll(pagerDataList);
        
        if (!this.pagerDataList.isEmpty()) {
            if (loop) {//循环，数据重复若干遍，使创建的view多于3个
                // Repeats the items floor(3 / n) + 1 times so there are always more than 3 pages:
                // 1 item gives 4 pages, 2 items give 4, 3 give 6, and 4 or more are used once.
                int loopCount = 3 / this.pagerDataList.size() + 1;
                //创造被使用到的所有view,调用创建view的方法，把view添加进列表，给适配器使用
                for (int i = 0; i < loopCount; i++) {
                    for (int index = 0; index < this.pagerDataList.size(); index++) {
                        pagerViewList.add(viewPagerCreater.createPagerView(getContext(),
                                index,
                                this.pagerDataList.get(index)));
                    }
                }
                pagerAdapter = new DefaultLoopPagerAdapter(pagerViewList);
            } else {//非循环
                for (int index = 0; index < this.pagerDataList.size(); index++) {
                    pagerViewList.add(viewPagerCreater.createPagerView(getContext(),
                            index,
                            this.pagerDataList.get(index)));
                }
                pagerAdapter = new DefaultPagerAdapter(pagerViewList);
            }
            // Indicators are built after the adapter is set, so the highlight follows the pager's
            // reset current item.
            viewPager.setAdapter(pagerAdapter);
            createIndicator();
            // Tap handlers are attached here as well as in setPagerTapListener, so a listener set
            // either before or after the data reaches the new page views.
            if (pagerTapListener != null) {
                final int count = this.pagerDataList.size();
                if (count > 0) {
                    for (final View pagerView : pagerViewList) {
                        pagerView.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View view) {
                                // The reported index comes from the pager's current item modulo
                                // the item count, not from the tapped view's own index.
                                pagerTapListener.onPagerTapped(pagerView, viewPager.getCurrentItem() % count);
                            }
                        });
                    }
                }
            }
            // Restarts the timer from a full delay; removing first keeps a single pending post
            // even when data is set repeatedly.
            if (loop && frequency > 0) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, frequency);
            }
        } else {
            // With no items, no new adapter or marks are built and the timer is not restarted; the
            // runnable's empty check keeps any pending post from moving the pager.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }
    
    public void setPagerTapListener(final CustomPagerTapListener pagerTapListener) {
        this.pagerTapListener = pagerTapListener;
        // Replaces the click handler on every current page view, and passing null removes them; a
        // tap on any page reports the current item modulo the item count.
        if (pagerTapListener != null) {
            final int count = pagerDataList.size();
            if (count > 0) {
                for (final View pagerView : pagerViewList) {
                    pagerView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View view) {
                            pagerTapListener.onPagerTapped(pagerView, viewPager.getCurrentItem() % count);
                        }
                    });
                }
            }
        } else {
            for (View view : pagerViewList) {
                view.setOnClickListener(null);
            }
        }
    }
    
    public ViewPager getViewPager() {
        return viewPager;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the timer that onDetachedFromWindow cancelled, but only when there
        // is data to rotate.
        if (loop && frequency > 0 && !pagerDataList.isEmpty()) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, frequency);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending advance so the handler stops posting while the view is off screen.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    
    @Override
    public void onPageSelected(int arg0) {
        if (selectedIndicator != null) {
            selectedIndicator.setPaintColor(indicatorColor);
        }
        // Maps the page position back to an item index; for example, page 5 of a 3-item looping
        // set lights mark 2.
        selectedIndicator = indicatorList.get(arg0 % pagerDataList.size());
        selectedIndicator.setPaintColor(indicatorSelectorColor);
        // Every selection, whether from a swipe or from the runnable, restarts the delay, so the
        // timer counts from the last page change.
        if (loop && frequency > 0) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, frequency);
        }
    }
    
    /**
     * Moves the pager forward one page; the onPageSelected call that follows posts the next run,
     * which keeps the rotation going.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (!pagerDataList.isEmpty()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    };
    
}

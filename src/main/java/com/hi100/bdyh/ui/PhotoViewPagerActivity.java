/*
 * Full-screen photo browser: it takes a serialized list of Photo objects and a start index from
 * the intent, and pages through them with a HackyViewPager. Its adapter creates a zoomable
 * PhotoView for each page and loads the image through VolleyUtil. The activity itself is the
 * page-change listener and keeps a "current/total" counter in step with the selected page, while
 * the adapter creates and removes page views as the pager asks for them.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.widget.HackyViewPager;
import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerActivity extends BasicActivity implements ViewPager.OnPageChangeListener{

    private HackyViewPager mViewPager;
    private List<Photo> mDatas;
    private TextView pageTx;
    private int currNo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview_viewpager);
        initView();
    }
    
	@Override
	protected void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The list arrives as a Serializable extra under "com.sayloveu51.ob" and must be present,
		// because its size is read below and by the adapter.
		mDatas = (List<Photo>) getIntent().getSerializableExtra("com.sayloveu51.ob");
		// currNo is a zero-based page index, since the counter adds one to it; it falls back to 1,
		// the second photo, when the extra is absent.
		currNo = getIntent().getIntExtra("currNo", 1);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new PhotoPagerAdapter(mDatas));
		mViewPager.setCurrentItem(currNo);
		pageTx = (TextView) findViewById(R.id.page_tx);
		// Concatenation runs left to right, so currNo + 1 is added as numbers first: currNo 2 with
		// 5 photos shows "3/5".
		pageTx.setText(currNo + 1 + "/" + mDatas.size());
		// The listener is attached after setCurrentItem, so that first jump does not reach
		// onPageSelected; the counter for it is set just above.
		mViewPager.setOnPageChangeListener(this);
	}

    /**
     * Static nested adapter with no reference to the activity; it holds the same list instance as
     * mDatas, so getCount and the counter's total agree.
     */
    static class PhotoPagerAdapter extends PagerAdapter {

        private List<Photo> mPhotos;

        public PhotoPagerAdapter(List<Photo> photos) {
            this.mPhotos = photos;
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
        	LogUtils.e(":::::::::::::::" + position);
            PhotoView photoView = new PhotoView(container.getContext());
            VolleyUtil.displayImage(mPhotos.get(position).getUrl(), photoView, R.drawable.img_default, R.drawable.img_default);
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages the pager drops do not stay in
            // the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		pageTx.setText(position + 1 + "/" + mDatas.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	
}

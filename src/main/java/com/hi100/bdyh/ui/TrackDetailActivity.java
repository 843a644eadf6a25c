/*
 * Shows one track: the author's head image and nick, the track text, up to nine photos in a
 * three-row grid, and a paged list of comments with an input for adding one. Once the window is
 * attached, getTrackDetail fills the header and grid, and onRefresh starts the comment load at
 * page 1. Comment paging runs through mPageId: onRefresh and onLoadMore set it, then call
 * loadCommentData, whose callback replaces or appends rows in mCommentDatas. onClick routes taps:
 * photo slots open the viewer at their index, the head opens the author's profile, and the button
 * posts a comment and reloads from page 1. The photo and head taps read currTrack, which is set
 * only by a successful detail load.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.widget.EmptyView;
import com.hi100.bdyh.framework.widget.RecycleViewDivider;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.adapter.CommentAdapter;
import com.hi100.bdyh.logic.api.CommentService;
import com.hi100.bdyh.logic.api.TrackService;
import com.hi100.bdyh.logic.bean.comment.Comment;
import com.hi100.bdyh.logic.bean.comment.CommentList;
import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.logic.bean.track.Track;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */
public class TrackDetailActivity extends BasicActivity implements XRecyclerView.LoadingListener {
    private EditText commentEt;
    private ImageView headIv;
    private TextView nickTv;
    private TextView titleTv;
    /**
     * The nine photo slots, three to a row across img_ll_1, img_ll_2 and img_ll_3.
     */
    private ImageView pc_1_Iv, pc_2_Iv, pc_3_Iv, pc_4_Iv, pc_5_Iv, pc_6_Iv, pc_7_Iv, pc_8_Iv, pc_9_Iv;
    /**
     * Slots in row-major grid order, so index i holds photo i and matches the index onClick passes
     * to showBigImg.
     */
    private ImageView[] imageViews;
    private LinearLayout img_ll_1, img_ll_2, img_ll_3;
    private XRecyclerView commentRecyclerView;


    /**
     * Changed in place by loadCommentData, which then notifies mCommentAdapter, the adapter built
     * over this list.
     */
    private List<Comment> mCommentDatas = new ArrayList<Comment>();
    private CommentAdapter mCommentAdapter;
    /**
     * 1-based page of comments last requested. onRefresh resets it to 1, onLoadMore increments it,
     * and a failed load past page 1 steps it back.
     */
    private int mPageId = 1;


    /**
     * Taken from the launching intent's "trackId" extra and sent with the detail request, the
     * comment list request and each new comment.
     */
    private String trackId;
    /**
     * Stays null until getTrackDetail succeeds.
     */
    private Track currTrack;//当前详细的动态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, and that null is then passed to
        // every service call.
        trackId = getIntent().getStringExtra("trackId");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_detail_item);
        // Runs after setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();


    }

    @Override
    protected void initView() {
        setTitle("详情", true);

        findViewById(R.id.comment_btn).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title_tv);
        headIv = (ImageView) findViewById(R.id.head_iv);
        nickTv = (TextView) findViewById(R.id.nick_tv);

        pc_1_Iv = (ImageView) findViewById(R.id.pc_1_iv);
        pc_2_Iv = (ImageView) findViewById(R.id.pc_2_iv);
        pc_3_Iv = (ImageView) findViewById(R.id.pc_3_iv);
        pc_4_Iv = (ImageView) findViewById(R.id.pc_4_iv);
        pc_5_Iv = (ImageView) findViewById(R.id.pc_5_iv);
        pc_6_Iv = (ImageView) findViewById(R.id.pc_6_iv);
        pc_7_Iv = (ImageView) findViewById(R.id.pc_7_iv);
        pc_8_Iv = (ImageView) findViewById(R.id.pc_8_iv);
        pc_9_Iv = (ImageView) findViewById(R.id.pc_9_iv);
        img_ll_1 = (LinearLayout) findViewById(R.id.img_ll_1);
        img_ll_2 = (LinearLayout) findViewById(R.id.img_ll_2);
        img_ll_3 = (LinearLayout) findViewById(R.id.img_ll_3);

        imageViews = new ImageView[]{
                pc_1_Iv, pc_2_Iv, pc_3_Iv,
                pc_4_Iv, pc_5_Iv, pc_6_Iv,
                pc_7_Iv, pc_8_Iv, pc_9_Iv,};
        // Each slot shares this activity's onClick, which tells them apart by view id.
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(this);
        }
        initReceylerView();
    }

    private void initReceylerView() {
        commentRecyclerView = (XRecyclerView) findViewById(R.id.comment_recycleview);

        commentEt = (EditText) findViewById(R.id.comment_edit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(layoutManager);

        commentRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divider_color)));

        mCommentAdapter = new CommentAdapter(this, mCommentDatas);
        EmptyView emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setMessage("还没有人来评论,赶紧抢沙发吧!");
        // The empty view stands in for the list while no comments are loaded.
        commentRecyclerView.setEmptyView(emptyView);
        commentRecyclerView.setLoadingListener(this);
        commentRecyclerView.setAdapter(mCommentAdapter);
    }

    /**
     * Requests page mPageId of the track's comments. Refresh and load more share this callback, so
     * both branches end the refresh and load-more indicators. On success the callback returns
     * early if the activity is finishing. Page 1 replaces the rows, and any later page is
     * appended.
     */
    public void loadCommentData() {
        CommentService.getInstance().list(trackId,
                mPageId,
                new BasicLogic.VolleyListener<CommentList>() {
                    @Override
                    public void onVolleyListener(CommentList commentList, String status) {
                        if ("success".equals(status)) {
                            if (isFinishing()) {
                                return;
                            }
                            // Example: a refresh then two load-mores fetch pages 1, 2 and 3. Only
                            // page 1 clears, so the list ends up as pages 1 to 3 in order.
                            if (mPageId == 1) {
                                mCommentDatas.clear();
                            }
                            mCommentDatas.addAll(commentList.getData());
                            commentRecyclerView.refreshComplete();
                            commentRecyclerView.loadMoreComplete();
                            mCommentAdapter.notifyDataSetChanged();
                        } else {
                            // The failed page is asked for again by the next load more.
                            if (mPageId > 1) {
                                // Example: if page 3 fails, mPageId drops to 2, and the next
                                // onLoadMore asks for 3 again. A failed page 1 leaves it at 1.
                                mPageId--;
                            }
                            commentRecyclerView.refreshComplete();
                            commentRecyclerView.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * Loads the track and fills the header and photo grid. A failure status changes nothing, so
     * currTrack and the head's click listener stay unset.
     */
    public void getTrackDetail() {
        TrackService.getInstance().get(trackId, new BasicLogic.VolleyListener<Track>() {
            @Override
            public void onVolleyListener(Track track, String status) {
                if ("success".equals(status)) {
                    currTrack = track;
                    // The head opens the author's profile once the author is known.
                    headIv.setOnClickListener(TrackDetailActivity.this);
                    nickTv.setText(track.getUser().getNick());
                    VolleyUtil.displayImage(TrackDetailActivity.this, track.getUser().getHeadPic(), headIv, R.drawable.img_default, R.drawable.img_default);

                    titleTv.setText(track.getContent());

                    // Hides every row and slot first, so rows and photos from an earlier fill do
                    // not stay visible.
                    resetViewsStatus();
                    List<Photo> photoList = track.getPhotoList();
                    if (photoList != null && !photoList.isEmpty()) {
                        //根据照片数量控制布局
                        int size = photoList.size();
                        img_ll_1.setVisibility(View.VISIBLE);
                        if (size > 3) {
                            img_ll_2.setVisibility(View.VISIBLE);
                        }
                        if (size > 6) {
                            img_ll_3.setVisibility(View.VISIBLE);
                        }

                        // Photo i goes to imageViews[i] in row-major order, the same index onClick
                        // passes to the viewer for that slot; photos past the ninth have no slot.
                        for (int i = 0; i < photoList.size() && i < imageViews.length; i++) {
                            Photo photo = photoList.get(i);
                            showImg(photo, imageViews[i]);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rows go GONE so empty rows take no space. Slots go INVISIBLE so a partly filled row keeps
     * its other slots' positions.
     */
    private void resetViewsStatus() {
        img_ll_1.setVisibility(View.GONE);
        img_ll_2.setVisibility(View.GONE);
        img_ll_3.setVisibility(View.GONE);
        for (ImageView view : imageViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A slot becomes visible only when its photo exists and has a non-empty URL. Otherwise it
     * keeps the INVISIBLE state set by resetViewsStatus.
     */
    private void showImg(Photo photo, ImageView imgView) {
        if (photo != null) {
            String url = photo.getUrl();
            if (!StringUtil.isNullOrEmpty(url)) {
                imgView.setVisibility(View.VISIBLE);
                VolleyUtil.displayImage(this, url, imgView, R.drawable.img_default, R.drawable.img_default);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
            case R.id.video_tips:
                startUserDetail();
                break;
            // Slot ids map to indexes 0 through 8, the same order as imageViews.
            case R.id.pc_1_iv:
                showBigImg(currTrack.getPhotoList(), 0);
                break;
            case R.id.pc_2_iv:
                showBigImg(currTrack.getPhotoList(), 1);
                break;
            case R.id.pc_3_iv:
                showBigImg(currTrack.getPhotoList(), 2);
                break;

            case R.id.pc_4_iv:
                showBigImg(currTrack.getPhotoList(), 3);
                break;

            case R.id.pc_5_iv:
                showBigImg(currTrack.getPhotoList(), 4);
                break;

            case R.id.pc_6_iv:
                showBigImg(currTrack.getPhotoList(), 5);
                break;

            case R.id.pc_7_iv:
                showBigImg(currTrack.getPhotoList(), 6);
                break;

            case R.id.pc_8_iv:
                showBigImg(currTrack.getPhotoList(), 7);
                break;

            case R.id.pc_9_iv:
                showBigImg(currTrack.getPhotoList(), 8);
                break;
            case R.id.comment_btn:
                String comment = commentEt.getText().toString();
                // TextUtils.isEmpty only checks for null or zero length, so text made only of
                // spaces is still posted.
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    CommentService.getInstance().add(trackId,
                            comment,
                            new BasicLogic.VolleyListener<ValidBase>() {
                                @Override
                                public void onVolleyListener(ValidBase data,
                                                             String status) {
                                    // Once the comment is taken, clears the input and reloads
                                    // comments from the first page; a refusal keeps the text.
                                    if ("success".equals(status)) {
                                        commentEt.setText("");
                                        Toast.makeText(TrackDetailActivity.this, "评论发布成功,审核通过后可见.", Toast.LENGTH_SHORT).show();
                                        // onRefresh resets mPageId to 1, so the list reloads from
                                        // the first page, not the page last reached.
                                        onRefresh();
                                    } else {
                                        Toast.makeText(TrackDetailActivity.this, "评论发布失败：" + data.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

                break;
            default:
                break;
        }
    }

    /**
     * Hands the viewer the track's whole photo list plus the tapped index, so it can open on that
     * photo and page through the rest.
     */
    private void showBigImg(List<Photo> photos, int currNo) {
        Intent intent = new Intent(this, PhotoViewPagerActivity.class);
        intent.putExtra("com.sayloveu51.ob", (Serializable) photos);
        intent.putExtra("currNo", currNo);
        startActivity(intent);
    }

    /**
     * Opens the author's profile, passing the uid and using the nick as the screen title. Both
     * come from currTrack's user.
     */
    private void startUserDetail() {
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("com.sayloveu51.uid", currTrack.getUser().getUid());
        intent.putExtra("com.sayloveu51.title", currTrack.getUser().getNick());
        startActivity(intent);
    }

    /**
     * Runs once the window is attached, after onCreate has built the views, and starts the track
     * load and the first comment page side by side.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getTrackDetail();
        onRefresh();
    }

    /**
     * Called by the list's pull-to-refresh, by onAttachedToWindow and after a comment is posted.
     * It always restarts at page 1, so the callback replaces the rows.
     */
    @Override
    public void onRefresh() {
        mPageId = 1;
        loadCommentData();
    }

    /**
     * Increments before loading, so it asks for the page after the last one requested. A failed
     * load undoes the step.
     */
    @Override
    public void onLoadMore() {
        mPageId++;
        loadCommentData();
    }
}

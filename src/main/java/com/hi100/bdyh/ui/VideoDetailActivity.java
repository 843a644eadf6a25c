/*
 * Plays one video, chosen by the "videoId" extra, and lists its comments in pages, with a box to
 * add a new comment. onCreate starts the video request, then initView asks for comment page 1 and
 * sets up the list; both answers arrive later through listeners. mPageId is the shared page
 * cursor. onRefresh resets it to 1, onLoadMore raises it, and loadCommentData reads it and steps
 * it back after a failure. A posted comment triggers onRefresh, so the list reloads from the first
 * page.
 */
package com.hi100.bdyh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.framework.widget.EmptyView;
import com.hi100.bdyh.framework.widget.RecycleViewDivider;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.adapter.CommentAdapter;
import com.hi100.bdyh.logic.api.CommentService;
import com.hi100.bdyh.logic.api.VideoService;
import com.hi100.bdyh.logic.bean.comment.Comment;
import com.hi100.bdyh.logic.bean.comment.CommentList;
import com.hi100.bdyh.logic.bean.user.UserVideo;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BasicActivity implements XRecyclerView.LoadingListener {
	private UserVideo userVideo;
	private String  mVideoSource;
	private JCVideoPlayerStandard mJCVideoPlayer;
	private EditText commentEt;
	private XRecyclerView commentRecyclerView;
	/**
	 * The adapter holds this list, so pages are merged into it in place and it is never replaced.
	 */
	private List<Comment> mCommentDatas = new ArrayList<>();
	private CommentAdapter mCommentAdapter;
	private String videoId;
	private int mPageId = 1;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoId = getIntent().getStringExtra("videoId");
		setContentView(R.layout.activity_video_detail);
		/**
		 * 获取视频
		 */
		VideoService.getInstance().get(videoId, new BasicLogic.VolleyListener<UserVideo>() {
			@Override
			public void onVolleyListener(UserVideo videoMsg, String errMsg) {
				// The second argument carries the status despite its name. Only a successful
				// answer sets the player's source and cover and binds the tips view.
				if("success".equals(errMsg)){
					
					mJCVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
					mJCVideoPlayer.findViewById(R.id.back).setVisibility(View.VISIBLE);
					VolleyUtil.displayImage(mJCVideoPlayer.getContext(), videoMsg.getCover(), mJCVideoPlayer.thumbImageView,
							R.drawable.img_default, R.drawable.img_default);
					mJCVideoPlayer.thumbImageView.setVisibility(View.VISIBLE);
					mVideoSource = videoMsg.getUrl();	
					mJCVideoPlayer.setUp(mVideoSource, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
					findViewById(R.id.video_tips).setOnClickListener(VideoDetailActivity.this);
				}
			}
		});
		initView();
	}

	@Override
	protected void initView() {
		findViewById(R.id.comment_btn).setOnClickListener(this);
		// The request is asynchronous, so its answer comes after initReceylerView has created the
		// list view and adapter that the listener uses.
		loadCommentData();
		initReceylerView();
	}

	private void initReceylerView(){
		commentRecyclerView = (XRecyclerView) findViewById(R.id.comment_recycleview);
		commentEt = (EditText)findViewById(R.id.comment_edit);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		commentRecyclerView.setLayoutManager(manager);
		commentRecyclerView.addItemDecoration(new RecycleViewDivider(this,
				LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divider_color)));
		mCommentAdapter = new CommentAdapter(this, mCommentDatas);
		EmptyView emptyView = (EmptyView) findViewById(R.id.empty_view);
		emptyView.setMessage("还没有人来评论,赶紧抢沙发吧!");
		commentRecyclerView.setEmptyView(emptyView);
		commentRecyclerView.setLoadingListener(this);

		commentRecyclerView.setAdapter(mCommentAdapter);
	}
	
	public void loadCommentData() {
		CommentService.getInstance().list(videoId, mPageId, new BasicLogic.VolleyListener<CommentList>() {
			@Override
			public void onVolleyListener(CommentList commentList, String status) {
				// Page 1 clears the list first, so a refresh replaces it while later pages append.
				// Both finish calls run because one handler serves refresh and load more.
				if ("success".equals(status) && !VideoDetailActivity.this.isFinishing()) {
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
                        // For example, a load more that raised the page from 2 to 3 and failed
                        // drops it back to 2, so the next load more asks for 3 again.
                        mPageId--;
                    }
                    commentRecyclerView.refreshComplete();
                    commentRecyclerView.loadMoreComplete();
                }
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			// Empty text only shows an error toast and sends nothing.
			String comment = commentEt.getText().toString();
			if(StringUtil.isNullOrEmpty(comment)){
				Toast.makeText(this, getString(R.string.error_not_empty_comment), Toast.LENGTH_SHORT).show();
			}else{
				CommentService.getInstance().add(videoId, comment, new BasicLogic.VolleyListener<ValidBase>() {
					@Override
					public void onVolleyListener(ValidBase validBase, String status) {
						if (!"success".equals(status)) {
							// A refused comment stays in the input.
							Toast.makeText(VideoDetailActivity.this, "评论发布失败：" + validBase.getMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						commentEt.setText("");
						Toast.makeText(VideoDetailActivity.this, "评论发布成功.", Toast.LENGTH_SHORT).show();
						// Reloads from the first page, where the new comment shows.
						onRefresh();
					}
				});
			}
			break;
		}
	}

	private void startUserDetail() {
		// Uses the two extra keys UserDetailActivity reads: the owner's uid and, as the screen
		// title, the nick.
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("com.sayloveu51.uid", userVideo.getUser().getUid());
		intent.putExtra("com.sayloveu51.title", userVideo.getUser().getNick());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next answer clear the list before adding rows.
		mPageId = 1;
		loadCommentData();
	}

	@Override
	public void onLoadMore() {
		mPageId++;
		loadCommentData();
	}
}

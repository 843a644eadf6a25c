/*
 * Shows Track items as feed rows with the author's nickname and head image, the content text, and
 * either one video player or a grid of up to nine photos. onBindViewHolder first hides the video
 * area, all three photo rows and every photo slot through resetViewsStatus, then reveals only what
 * the track has and records the track in the holder. The holder's single click handler uses that
 * recorded track: a tap on photo slot i opens PhotoViewPagerActivity at index i over the whole
 * photo list, and a tap elsewhere on the row opens TrackDetailActivity for the track id.
 */
package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.common.BasicVideoPlayer;
import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.logic.bean.track.Track;
import com.hi100.bdyh.logic.bean.video.VideoBase;
import com.hi100.bdyh.ui.PhotoViewPagerActivity;
import com.hi100.bdyh.ui.TrackDetailActivity;
import com.hi100.bdyh.utils.StringUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XianrouDetailAdapter  extends RecyclerView.Adapter<XianrouDetailAdapter.ItemViewHolder>{
    private Context mContext;
    /**
     * The caller's list, read by position; it must be non-null since getItemCount calls size on
     * it.
     */
    private List<Track> trackList;

    public XianrouDetailAdapter(Context context, List<Track> list){
        this.mContext = context;
        this.trackList = list;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_xianrou_detail_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Track track = trackList.get(position);
        holder.nickTv.setText(track.getUser().getNick());
        holder.titleTv.setText(track.getContent());
        List<Photo> photoList = track.getPhotoList();
        VolleyUtil.displayImage(mContext, track.getUser().getHeadPic(), holder.headIv,
                R.drawable.img_default,R.drawable.img_default);

        //video
        VideoBase video = track.getVideo();
        // Video wins over photos: a track with a non-empty video URL shows only the player, even
        // if it also has photos.
        if(video!=null && !StringUtil.isNullOrEmpty(video.getUrl())) {
            // Called in both branches so that a recycled holder sheds the video or photos of the
            // row it showed before.
            resetViewsStatus(holder);
            holder.video_ll.setVisibility(View.VISIBLE);
            holder.mVideoSource = video.getUrl();
            // The thumbnail is loaded from the video URL itself, with img_default for both
            // drawable arguments.
            VolleyUtil.displayImage(holder.mJCVideoPlayer.getContext(),
                    video.getUrl(), holder.mJCVideoPlayer.thumbImageView,
                    R.drawable.img_default,R.drawable.img_default);
            holder.mJCVideoPlayer.thumbImageView.setVisibility(View.VISIBLE);
            // Hands the player the URL, the list layout constant and an empty title.
            holder.mJCVideoPlayer.setUp(holder.mVideoSource, BasicVideoPlayer.SCREEN_LAYOUT_LIST, "");
        }else{
            resetViewsStatus(holder);
            //photo
            if (photoList!=null && !photoList.isEmpty()) {
                int size = photoList.size();
                holder.img_ll_1.setVisibility(View.VISIBLE);
                // Each row holds three slots, so 5 photos show rows 1 and 2, and 7 or more show
                // all three.
                if(size>3){
                    holder.img_ll_2.setVisibility(View.VISIBLE);}
                if(size>6){
                    holder.img_ll_3.setVisibility(View.VISIBLE);}

                // Photo i goes into slot i of the nine image views, in list order; photos past the
                // ninth have no slot and are not shown.
                for (int i = 0; i< photoList.size() && i < holder.imageViews.length; i++){
                    showImg(photoList.get(i), holder.imageViews[i]);
                }
            }
        }

        // Saved last so that onClick works on the track this row shows now, not one from an
        // earlier bind.
        holder.holdTrack = track;
    }

    private void resetViewsStatus(ItemViewHolder holder){
        // Rows collapse with GONE, while the slots below are set INVISIBLE so that an unused slot
        // in a visible row still takes up its space; for example, with 5 photos the sixth slot
        // stays blank beside the fifth.
        holder.img_ll_1.setVisibility(View.GONE);
        holder.img_ll_2.setVisibility(View.GONE);
        holder.img_ll_3.setVisibility(View.GONE);
        holder.video_ll.setVisibility(View.GONE);
        for (ImageView view: holder.imageViews){
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return trackList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView nickTv, titleTv;
        private ImageView pc_1_Iv,pc_2_Iv,pc_3_Iv,pc_4_Iv,pc_5_Iv,
                pc_6_Iv,pc_7_Iv,pc_8_Iv,pc_9_Iv,headIv;
        /**
         * The nine slots in display order; bind fills index i with photo i, and onClick maps each
         * slot id back to the same index.
         */
        private ImageView[] imageViews;
        private BasicVideoPlayer mJCVideoPlayer;
        private LinearLayout video_ll;
        private LinearLayout img_ll_1, img_ll_2, img_ll_3;
        private Track holdTrack;
        private String mVideoSource;
        private List<Photo> photoList = new ArrayList<>();


        public ItemViewHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            headIv = (ImageView) view.findViewById(R.id.head_iv);
            nickTv = (TextView) view.findViewById(R.id.nick_tv);
            pc_1_Iv = (ImageView) view.findViewById(R.id.pc_1_iv);
            pc_2_Iv = (ImageView) view.findViewById(R.id.pc_2_iv);
            pc_3_Iv = (ImageView) view.findViewById(R.id.pc_3_iv);
            pc_4_Iv = (ImageView) view.findViewById(R.id.pc_4_iv);
            pc_5_Iv = (ImageView) view.findViewById(R.id.pc_5_iv);
            pc_6_Iv = (ImageView) view.findViewById(R.id.pc_6_iv);
            pc_7_Iv = (ImageView) view.findViewById(R.id.pc_7_iv);
            pc_8_Iv = (ImageView) view.findViewById(R.id.pc_8_iv);
            pc_9_Iv = (ImageView) view.findViewById(R.id.pc_9_iv);
            img_ll_1 = (LinearLayout) view.findViewById(R.id.img_ll_1);
            img_ll_2 = (LinearLayout) view.findViewById(R.id.img_ll_2);
            img_ll_3 = (LinearLayout) view.findViewById(R.id.img_ll_3);


            video_ll = (LinearLayout)view.findViewById(R.id.video_ll);
            mJCVideoPlayer = (BasicVideoPlayer) view.findViewById(R.id.custom_videoplayer_standard);

            pc_1_Iv.setOnClickListener(this);
            pc_2_Iv.setOnClickListener(this);
            pc_3_Iv.setOnClickListener(this);
            pc_4_Iv.setOnClickListener(this);
            pc_5_Iv.setOnClickListener(this);
            pc_6_Iv.setOnClickListener(this);
            pc_7_Iv.setOnClickListener(this);
            pc_8_Iv.setOnClickListener(this);
            pc_9_Iv.setOnClickListener(this);

            view.setOnClickListener(this);

            imageViews = new ImageView[]{pc_1_Iv,pc_2_Iv,pc_3_Iv,pc_4_Iv, pc_5_Iv,pc_6_Iv,pc_7_Iv,pc_8_Iv,pc_9_Iv};
        }

        @Override
        public void onClick(View v){
            Track track = holdTrack;
            List<Photo> imgList = track.getPhotoList();
            // Any id that is not a photo slot, which here means the row view itself, falls to the
            // default case and opens the track detail.
            switch (v.getId()){
                case R.id.pc_1_iv: showBigImg(imgList, 0); break;
                case R.id.pc_2_iv: showBigImg(imgList, 1); break;
                case R.id.pc_3_iv: showBigImg(imgList, 2); break;
                case R.id.pc_4_iv: showBigImg(imgList, 3); break;
                case R.id.pc_5_iv: showBigImg(imgList, 4); break;
                case R.id.pc_6_iv: showBigImg(imgList, 5); break;
                case R.id.pc_7_iv: showBigImg(imgList, 6); break;
                case R.id.pc_8_iv: showBigImg(imgList, 7); break;
                case R.id.pc_9_iv: showBigImg(imgList, 8); break;
                default:
                    Intent intent = new Intent(mContext, TrackDetailActivity.class);
                    intent.putExtra("trackId", track.getTrackId());
                    mContext.startActivity(intent);
                    break;
            }
        }

    }

    private void showBigImg(List<Photo> photoList, int currNo){
        Intent intent = new Intent(mContext , PhotoViewPagerActivity.class);
        // Passes the track's whole list with the tapped index; the cast throws ClassCastException
        // if that list is not Serializable.
        intent.putExtra("com.sayloveu51.ob", (Serializable) photoList);
        intent.putExtra("currNo", currNo);
        mContext.startActivity(intent);
    }

    private void showImg(Photo photo, ImageView imgView){
        // A slot becomes visible only when its photo exists and has a non-empty URL; otherwise it
        // stays INVISIBLE from the reset.
        if(photo!=null){
            String url = photo.getUrl();
            if(!StringUtil.isNullOrEmpty(url)){
                imgView.setVisibility(View.VISIBLE);
                VolleyUtil.displayImage(mContext,url, imgView,
                        R.drawable.img_default,R.drawable.img_default);
            }
        }
    }
}

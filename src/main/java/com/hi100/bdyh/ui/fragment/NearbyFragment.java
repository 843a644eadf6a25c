/*
 * Shows nearby users as a stack of swipeable cards and greets the ones swiped right. initView
 * wires the left and right buttons to the top card, starts the nearby request and binds
 * CardAdapter over userNearbyList. The request callback fills that list later. The fling listener
 * removes the top entry on each exit and re-adds the last one when the stack runs low. A right
 * exit calls sayHi, which asks SayHiService for a greeting and, on success, sends its text as a
 * RongIM private message. Clicking a card opens UserDetailActivity for that user.
 */
package com.hi100.bdyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicFragment;
import com.hi100.bdyh.framework.widget.flingswipe.SwipeFlingAdapterView;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.adapter.CardAdapter;
import com.hi100.bdyh.logic.api.SayHiService;
import com.hi100.bdyh.logic.api.UserNearbyService;
import com.hi100.bdyh.logic.bean.user.UserNearby;
import com.hi100.bdyh.logic.bean.user.UserNearbyList;
import com.hi100.bdyh.logic.model.StringBase;
import com.hi100.bdyh.ui.UserDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 附近的人fragment显示集合对象
 */
public class NearbyFragment extends BasicFragment {

    private CardAdapter adapter;
    private int aboutToEmptyCount;
    private SwipeFlingAdapterView flingContainer;
    private ImageView left;
    private ImageView right;
    /**
     * Gets one single-URL entry per loaded user; onAdapterAboutToEmpty uses its being non-empty as
     * the sign that users have arrived.
     */
    private List<List<String>> list = new ArrayList<>();
    /**
     * The adapter's data. The request appends to it, each card exit removes index 0, and the
     * about-to-empty hook appends a repeat.
     */
    private ArrayList<UserNearby> userNearbyList = new ArrayList<>();
    public String[] imageUrls = {};
    private int rand = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.activity_nearby, container, false);
        initView();
        return mContentView;
    }

    //获取随机数的方法
    public int rangeNumber(int min, int max) {
        Random random = new Random();
        // nextInt(max - min + 1) gives 0..max-min, so both ends are included: min 0, max 4 gives
        // nextInt(5), a value from 0 to 4. With max equal to min the result is always min.
        return random.nextInt(max - min + 1) + min;
    }

    @Override
    protected void initView() {
        left = (ImageView) mContentView.findViewById(R.id.left);
        right = (ImageView) mContentView.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                left();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right();
            }
        });
        //获取附近的人
        UserNearbyService.getInstance().nearby(new BasicLogic.VolleyListener<UserNearbyList>() {
            @Override
            public void onVolleyListener(UserNearbyList nearbyList, String status) {
                // A successful reply adds to the users already held rather than replacing them;
                // any other status leaves the cards as they were and shows nothing.
                if ("success".equals(status)) {
                    //加载集合对象
                    userNearbyList.addAll(nearbyList.getData());//添加对象
                    // Rebuilt from the whole userNearbyList, so it also covers users left from
                    // earlier replies.
                    imageUrls = new String[userNearbyList.size()];
                    int index = 0;
                    for (UserNearby user : userNearbyList) {
                        imageUrls[index++] = user.getHeadPic(); //获得头像路径设置显示图片路径
                    }
                    // list is never cleared, so each reply appends one entry per user to it.
                    for (int i = 0; i < imageUrls.length; i++) {
                        List<String> cardUrls = new ArrayList<String>();
                        cardUrls.add(imageUrls[i]);
                        list.add(cardUrls);
                    }

                    // rand falls in 0..size-1, and is 0 with no users.
                    rand=rangeNumber(0,Math.max(0,userNearbyList.size()-1));
                    adapter.notifyDataSetChanged();

                }
            }
        });

        // 填充数据集合
        adapter = new CardAdapter(getContext(), userNearbyList);

        // The container gets the adapter that holds userNearbyList, so the request callback's
        // notifyDataSetChanged updates these cards.
        flingContainer = (SwipeFlingAdapterView) mContentView.findViewById(R.id.frame);

        flingContainer.setAdapter(adapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                                                    @Override
                                                    public void removeFirstObjectInAdapter() {
                                                // Index 0 is the card that just left the top;
                                                // removing it makes the next user the top card.
                                                userNearbyList.remove(0);
                                                adapter.notifyDataSetChanged();


                                            }
                                            // A left exit only discards the card, through
                                            // removeFirstObjectInAdapter.
                                            @Override
                                            public void onLeftCardExit(Object dataObject) {


                                            }
                                            @Override
                                            public void onRightCardExit(Object dataObject) {
                                                // The cast relies on the exited card's item being a
                                                // UserNearby from userNearbyList.
                                                UserNearby userNearby = (UserNearby) dataObject;
                                                sayHi(userNearby);
                                            }

                                            @Override
                                            public void onAdapterAboutToEmpty(int itemsInAdapter) {

                                                //动态加载数据对象
                                                if (list != null && (!list.isEmpty())) {
                                                    // Picks the last remaining card, or index 0 when the
                                                    // count is 0. For example, an itemsInAdapter of 3
                                                    // reads index 2 and appends that user again, so the
                                                    // stack keeps a card instead of running out.
                                                    UserNearby userNearby=userNearbyList.get(itemsInAdapter==0?0:itemsInAdapter-1);
                                                    userNearbyList.add(userNearby);
                                                    Toast.makeText(getContext(),"已到最后一个哟~！",Toast.LENGTH_SHORT).show();
                                                }
                                                adapter.notifyDataSetChanged();
                                                // Only ever incremented.
                                                aboutToEmptyCount++;
                                            }

                                            @Override
                                            public void onScroll(float scrollProgressPercent) {
                                                // Any exception, such as a null selected view, is
                                                // printed so that a scroll event cannot end the app.
                                                try {
                                                    View view = flingContainer.getSelectedView();
                                                    // The sign of the progress picks the indicator. A
                                                    // value of -0.4 gives the right indicator an alpha
                                                    // of 0.4 and the left an alpha of 0; 0.4 does the
                                                    // reverse.
                                                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                                                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
        );

        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // The clicked card's user gives the uid and nickname put into the detail screen's
                // extras.
                UserNearby userNearby = (UserNearby) dataObject;
                //跳转到用户详情页
                Intent intent = new Intent(getContext(), UserDetailActivity.class);

                // Sent under these exact keys, which the receiving activity has to read by the
                // same strings.
                intent.putExtra("com.sayloveu51.uid", userNearby.getUid());
                intent.putExtra("com.sayloveu51.title", userNearby.getNick());
                getContext().startActivity(intent);
            }
        });


    }

    static void makeToast(Context ctx, String s) {
        Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
    }

    public void right() {
        /**
         * Trigger the right event manually.
         */
        flingContainer.getTopCardListener().selectRight();
    }

    public void left() {
        /**
         * Trigger the left event manually.
         */
        flingContainer.getTopCardListener().selectLeft();
    }

    public void sayHi(UserNearby userNearby) {
        // The same uid is sent to the greeting service and later used as the RongIM conversation
        // target.
        long uid = userNearby.getUid();
        SayHiService.getInstance().send(uid, 0, new BasicLogic.VolleyListener<StringBase>() {
            @Override
            public void onVolleyListener(StringBase stringBase, String status) {
                if ("success".equals(status)) {
                    //打招呼
                    //创建消息对象
                    TextMessage textMessage = TextMessage.obtain(stringBase.getData());
                    // The sender info shown with the message is built from the greeted user: an id
                    // of "sayhi" followed by their uid, plus their nickname and avatar URI.
                    UserInfo userInfo = new UserInfo("sayhi" + userNearby.getUid(), userNearby.getNick(), Uri.parse(userNearby.getHeadPic()));
                    LogUtils.e(userNearby.getUid() + "," + userNearby.getNick() + "," + userNearby.getHeadPic());
                    textMessage.setUserInfo(userInfo);

                    // A private conversation whose target id is the uid as a string; the success
                    // toast only appears after this second send succeeds.
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, String.valueOf(uid),
                            textMessage, "", "pushData", new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                                    // A send failure is only logged, so the user gets no message
                                    // on screen.
                                    LogUtils.e("::::::::::::"+errorCode.getMessage());
                                }

                                @Override
                                public void onSuccess(Integer messageId) {
                                    Toast.makeText(getContext(), "已给心仪的她打招呼~!", Toast.LENGTH_SHORT).show();
                                }

                            });
                } else {
                    // Any non-success status shows the server's message from the reply.
                    Toast.makeText(getContext(), stringBase.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

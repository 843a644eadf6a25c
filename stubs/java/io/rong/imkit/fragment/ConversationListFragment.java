/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: the conversation list
 * screen. Its view is built in code: a ListView (android.R.layout.simple_list_item_2 rows) with each
 * in-memory conversation's name and last message, newest first, showing the conversation types named
 * as query keys of the URI given to setUri (all types when none is given). It refreshes on onResume
 * and whenever a message is stored; when shown to the user it marks what it lists as read.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {

    private Uri mUri;
    private final List<Conversation> mShown = new ArrayList<Conversation>();
    private ConversationAdapter mAdapter;
    private RongIM mObserved;
    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        ListView listView = new ListView(context);
        mAdapter = new ConversationAdapter(inflater);
        listView.setAdapter(mAdapter);
        root.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        mObserved = RongIM.getInstance();
        if (mObserved != null) {
            mObserved.addConversationListObserver(mObserver);
        }
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        if (getUserVisibleHint()) {
            markShownRead();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            markShownRead();
        }
    }

    @Override
    public void onDestroyView() {
        if (mObserved != null) {
            mObserved.removeConversationListObserver(mObserver);
            mObserved = null;
        }
        mAdapter = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mShown.clear();
        RongIM im = RongIM.getInstance();
        if (im != null) {
            for (Conversation c : im.getConversationList()) {
                if (isListed(c.getConversationType())) {
                    mShown.add(c);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing unread counts because the list is merely shown is this stub's own rule; in the
     * RongCloud kit a conversation's unread count is cleared when that conversation is opened, not
     * when the list appears.
     */
    private void markShownRead() {
        RongIM im = RongIM.getInstance();
        if (im == null) {
            return;
        }
        for (Conversation c : new ArrayList<Conversation>(mShown)) {
            im.markConversationRead(c.getConversationType(), c.getTargetId());
        }
    }

    private boolean isListed(Conversation.ConversationType type) {
        if (mUri == null || mUri.getQueryParameterNames().isEmpty()) {
            return true;
        }
        // Only the presence of the type's query key counts here, and its value is ignored; in the
        // RongCloud kit the value ("true" or "false") chooses whether conversations of that type
        // are shown aggregated.
        return mUri.getQueryParameter(type.getName()) != null;
    }

    private class ConversationAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        ConversationAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Conversation getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            Conversation c = getItem(position);
            String title = c.getConversationTitle();
            if (c.getUnreadMessageCount() > 0) {
                title = title + " (" + c.getUnreadMessageCount() + ")";
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(title);
            ((TextView) view.findViewById(android.R.id.text2))
                    .setText(((TextMessage) c.getLatestMessage().getContent()).getContent());
            return view;
        }
    }
}

/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: no IM service is reached.
 * connect() accepts the tokens the API stand-in issues ("rc_<uid>_<16 hex>") and answers with that
 * uid; each user id that connects keeps its own in-memory conversations (newest first) for the life
 * of the process. sendMessage() stores the message, read, in the sender's conversation with the
 * target and, unread, in the target's conversation with the sender, and answers onSuccess on the
 * main thread; the conversation list fragment and the unread-count listener read the connected
 * user's conversations; the conversation list marks the conversations it shows as read.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final Pattern TOKEN_PATTERN = Pattern.compile("^rc_(\\d+)_[0-9a-f]{16}$");

    private static RongIM sInstance;
    private static String sConnectedUserId;

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private final Context mContext;
    private final RongIMClientWrapper mClient = new RongIMClientWrapper();
    /** Each user id's conversations, newest first. Guarded by this. */
    private final Map<String, List<Conversation>> mStores = new HashMap<String, List<Conversation>>();
    private final List<Runnable> mObservers = new CopyOnWriteArrayList<Runnable>();
    private UserInfo mCurrentUserInfo;
    private int mNextMessageId = 1;
    private OnReceiveUnreadCountChangedListener mUnreadListener;
    private Conversation.ConversationType[] mUnreadTypes;
    private int mReportedUnread = -1;

    private RongIM(Context context) {
        mContext = context;
    }

    /** Sets up the client for this application; a new application (process) starts a fresh one. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (RongIM.class) {
            if (sInstance == null || sInstance.mContext != app) {
                sInstance = new RongIM(app);
                sConnectedUserId = null;
            }
        }
    }

    public static RongIM getInstance() {
        synchronized (RongIM.class) {
            return sInstance;
        }
    }

    public RongIMClientWrapper getRongIMClient() {
        return mClient;
    }

    /**
     * Connects with a token issued by the API stand-in: a well-formed token answers onSuccess with
     * its user id (and CONNECTED to the status listener), anything else onTokenIncorrect.
     */
    public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
        Matcher matcher = token == null ? null : TOKEN_PATTERN.matcher(token);
        final RongIM im;
        if (matcher != null && matcher.matches()) {
            final String userId = matcher.group(1);
            synchronized (RongIM.class) {
                im = sInstance;
                sConnectedUserId = userId;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    RongIMClientWrapper.reportStatus(
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }
            });
        } else {
            synchronized (RongIM.class) {
                im = sInstance;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
        }
        return im;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        synchronized (this) {
            mCurrentUserInfo = userInfo;
        }
        notifyChanged();
    }

    /**
     * Stores the message as the latest of the sender's conversation (type, targetId), titled by the
     * content's UserInfo, and of the target's conversation with the sender, titled by the sender's
     * current UserInfo and unread; moves both to the top and answers onSuccess(messageId) on the
     * main thread. The push fields are not used (no push service).
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData,
                               final RongIMClient.SendMessageCallback callback) {
        if (type == null || targetId == null || targetId.length() == 0 || content == null
                || connectedUserId() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(-1, RongIMClient.ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
            return null;
        }
        final Message message;
        synchronized (this) {
            String self = connectedUserId();
            message = new Message(mNextMessageId++, content);
            storeLatest(store(self), type, targetId, message, content.getUserInfo());
            Conversation theirs = storeLatest(store(targetId), type, self, message, mCurrentUserInfo);
            theirs.setUnreadMessageCount(theirs.getUnreadMessageCount() + 1);
        }
        notifyChanged();
        final int messageId = message.getMessageId();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(messageId);
                }
            }
        });
        return message;
    }

    /**
     * The listener is called at once with the current unread count of the given types (all types
     * when none are given) and again, on the main thread, whenever that count changes.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        int count;
        synchronized (this) {
            mUnreadListener = listener;
            mUnreadTypes = types;
            count = unreadCount();
            mReportedUnread = count;
        }
        if (listener != null) {
            listener.onMessageIncreased(count);
        }
    }

    /** The connected user's conversations, newest first (a copy of the list). */
    public List<Conversation> getConversationList() {
        synchronized (this) {
            return new ArrayList<Conversation>(store(connectedUserId()));
        }
    }

    /** Marks the conversation's messages as read. */
    public void markConversationRead(Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        synchronized (this) {
            for (Conversation c : store(connectedUserId())) {
                if (c.getConversationType() == type && c.getTargetId().equals(targetId)
                        && c.getUnreadMessageCount() != 0) {
                    c.setUnreadMessageCount(0);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    /** The observer runs on the main thread whenever the stored conversations change. */
    public void addConversationListObserver(Runnable observer) {
        mObservers.add(observer);
    }

    public void removeConversationListObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    private static String connectedUserId() {
        synchronized (RongIM.class) {
            return sConnectedUserId;
        }
    }

    /** The user's conversations. Caller holds the lock. */
    private List<Conversation> store(String userId) {
        List<Conversation> conversations = mStores.get(userId);
        if (conversations == null) {
            conversations = new ArrayList<Conversation>();
            mStores.put(userId, conversations);
        }
        return conversations;
    }

    /**
     * Makes the message the latest of the conversation (type, targetId), titled by the user when
     * it names one, and moves that conversation to the top. Caller holds the lock.
     */
    private static Conversation storeLatest(List<Conversation> conversations, Conversation.ConversationType type,
                                            String targetId, Message message, UserInfo title) {
        Conversation conversation = null;
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            Conversation c = it.next();
            if (c.getConversationType() == type && targetId.equals(c.getTargetId())) {
                conversation = c;
                it.remove();
                break;
            }
        }
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
        }
        conversations.add(0, conversation);
        conversation.setLatestMessage(message);
        if (title != null && title.getName() != null && title.getName().length() > 0) {
            conversation.setConversationTitle(title.getName());
        }
        return conversation;
    }

    /** Caller holds the lock. */
    private int unreadCount() {
        int count = 0;
        for (Conversation c : store(connectedUserId())) {
            if (isCounted(c.getConversationType())) {
                count += c.getUnreadMessageCount();
            }
        }
        return count;
    }

    private boolean isCounted(Conversation.ConversationType type) {
        if (mUnreadTypes == null || mUnreadTypes.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : mUnreadTypes) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private void notifyChanged() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : mObservers) {
                    observer.run();
                }
                OnReceiveUnreadCountChangedListener listener;
                int count;
                synchronized (RongIM.this) {
                    listener = mUnreadListener;
                    count = unreadCount();
                    if (listener == null || count == mReportedUnread) {
                        return;
                    }
                    mReportedUnread = count;
                }
                listener.onMessageIncreased(count);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}

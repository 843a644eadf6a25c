/*
 * Process-wide singleton holding one installed flag per payment channel, six matching the six
 * TRANS_TYPE channels, plus one for the view plugin, each written through its own setter. The
 * fields are volatile, so a flag set on one thread is seen on others without locking.
 */
package com.bramelio.plugin.manager.cache;

/** 插件检测结果的缓存; 未检测时视为已安装 */
public final class MessageCache {

    private static final MessageCache INSTANCE = new MessageCache();

    private volatile boolean alipayPluginInstalled = true;
    private volatile boolean baiduPayPluginInstalled = true;
    private volatile boolean qqPayPluginInstalled = true;
    private volatile boolean upmpPayPluginInstalled = true;
    private volatile boolean wechatWapPluginInstalled = true;
    private volatile boolean wechatPluginPluginInstalled = true;
    private volatile boolean viewPluginInstalled = true;

    private MessageCache() {
    }

    /**
     * INSTANCE is created when the class is initialised, so every caller gets the same object
     * without synchronisation.
     */
    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public void setAlipayPluginInstalledFlag(boolean flag) {
        alipayPluginInstalled = flag;
    }

    public void setBaiduPayPluginInstalledFlag(boolean flag) {
        baiduPayPluginInstalled = flag;
    }

    public void setQqPayPluginInstalledFlag(boolean flag) {
        qqPayPluginInstalled = flag;
    }

    public void setUpmpPayPluginInstalledFlag(boolean flag) {
        upmpPayPluginInstalled = flag;
    }

    public void setWechatWapPluginInstalledFlag(boolean flag) {
        wechatWapPluginInstalled = flag;
    }

    public void setWechatPluginPluginInstalledFlag(boolean flag) {
        wechatPluginPluginInstalled = flag;
    }

    public void setViewPluginInstalled(boolean flag) {
        viewPluginInstalled = flag;
    }
}

/*
 * Gives a page a message loop over its own views. During onCreate the page builds its content,
 * walks the view tree once to collect every view that implements IMsgHandler, and takes one data
 * and one image ambassador from AmbassadorFactory. dispatchMsg offers UI messages to those views.
 * sendRequest sends requests through an ambassador, and toMsg turns each response into a message
 * that is offered to the same views. The page also registers itself with the application until it
 * is destroyed, so closeApplication can close it.
 */
package com.eltevel.android.fw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.IMsgHandler;
import com.eltevel.android.fw.util.TudouLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A page whose views handle its messages: every view of the content tree that implements
 * IMsgHandler is offered each message, requests go out through ambassadors and their responses
 * come back as messages.
 */
public abstract class AbsPageActivity extends Activity {

    /**
     * Shared by every page. Each onCreate sets it from getApplication(), and onDestroy and
     * closeApplication use it.
     */
    protected static App sApplication;

    /**
     * Filled once in onCreate, in pre-order over the content tree. Handler views added to the tree
     * later are never offered messages.
     */
    private final List<IMsgHandler> mHandlers = new ArrayList<IMsgHandler>();
    /**
     * Chosen by sendRequest from isImageReq. Both ambassadors are null until the end of onCreate,
     * so no request may be sent from onCreateContentView.
     */
    private IAmbassador mDataAmbassador;
    private IAmbassador mImageAmbassador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sApplication = (App) getApplication();
        // Registered before the content is built, so App.closeApplication can reach this page from
        // here until onDestroy.
        sApplication.addPage(this);
        View content = onCreateContentView(getLayoutInflater());
        setContentView(content);
        // This must run after setContentView so that it walks the exact tree the page shows.
        registerHandlers(content);
        mDataAmbassador = AmbassadorFactory.getInstance().createAmbassador(AmbassadorFactory.Policy.DATA);
        mImageAmbassador = AmbassadorFactory.getInstance().createAmbassador(AmbassadorFactory.Policy.IMAGE);
    }

    /**
     * Depth-first pre-order walk. A group that is itself a handler is added before its children;
     * for example, a handler layout holding a handler list yields [layout, list].
     */
    private void registerHandlers(View view) {
        if (view instanceof IMsgHandler) {
            mHandlers.add((IMsgHandler) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerHandlers(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The page leaves App's list before the platform tears it down, so closeApplication no
        // longer closes it.
        sApplication.removePage(this);
        super.onDestroy();
    }

    /**
     * Called from onCreate before any handler is registered or ambassador is created.
     */
    protected abstract View onCreateContentView(LayoutInflater layoutInflator);

    protected abstract String getTag();

    protected abstract void onUnHandleLocalMsg(IMsg msg);

    /**
     * Every response goes through this method, so it must give a message for each response code it
     * can receive.
     */
    protected abstract IMsg toMsg(IResponse res);

    protected abstract boolean isImageReq(IRequest req);

    protected abstract boolean isImageRes(IResponse res);

    /**
     * Offers the message to every handler; a local message that none took goes to
     * onUnHandleLocalMsg, except resume (1000), pause (1001) and restore (2000).
     */
    public void dispatchMsg(IMsg msg) {
        int code = msg.getCode();
        // offer runs first, so every message reaches the handlers. For example, a type 1 message
        // with code 10 that no handler takes goes to onUnHandleLocalMsg. A type 2 message that no
        // handler takes is dropped.
        if (!offer(msg) && msg.getType() == 1 && code != 1000 && code != 1001 && code != 2000) {
            onUnHandleLocalMsg(msg);
        }
    }

    private boolean offer(IMsg msg) {
        boolean handled = false;
        for (IMsgHandler handler : mHandlers) {
            // Uses |= rather than || so each handler sees the message even after an earlier one
            // took it. With no handlers the result is false.
            handled |= handler.handleMsg(msg);
        }
        return handled;
    }

    public void sendRequest(IRequest req) {
        IAmbassador ambassador = isImageReq(req) ? mImageAmbassador : mDataAmbassador;
        ambassador.sendRequest(req, new IAmbassador.Callback() {
            @Override
            public void onResponse(IResponse res) {
                // The qualified call is needed because a plain onResponse here would name the
                // Callback's own method.
                AbsPageActivity.this.onResponse(res);
            }
        });
    }

    protected void onResponse(IResponse res) {
        IMsg msg = toMsg(res);
        // An image response that no handler takes is dropped without a warning. Any other is
        // logged only when TudouLog is switched on.
        if (!offer(msg) && !isImageRes(res)) {
            TudouLog.w(getTag(), "unhandled response: " + msg);
        }
    }

    /**
     * Public so that App.closeApplication can finish each page it tracks.
     */
    public void close() {
        finish();
    }

    protected void closeApplication() {
        // Closes every tracked page, this one included.
        sApplication.closeApplication();
    }

    protected void gotoLogActivity() {
        startActivity(new Intent(this, LogActivity.class));
    }

    /**
     * Does nothing here. It is reached only from the info key in onKeyDown.
     */
    protected void gotoInfoActivity() {
    }

    /**
     * Does nothing here. onNetWorkChange calls it.
     */
    protected void checkNetWork() {
    }

    /**
     * Called by the connectivity receiver this page registered.
     */
    public void onNetWorkChange() {
        checkNetWork();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The info key is consumed even when gotoInfoActivity does nothing. Every other key goes
        // to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_INFO) {
            gotoInfoActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

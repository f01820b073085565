/*
 * Fetches a push payload without the cache, reads past its header with RenderUtil and keeps the
 * rest as text. postExecute splits that text into update commands. Each command either schedules a
 * page reload or calls a named public one-String method, by reflection, on a registered
 * BaseLinearLayout. After the commands it reschedules auto refresh.
 */
package com.ralnodor.engine.connection.request;

import android.view.View;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.render.JDataInputStream;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public class LiveUpdateRequest extends URLRequest {
    private String liveResponse;

    public LiveUpdateRequest(String pushUrl, BaseActivity parentActivity) {
        super(pushUrl, 0, parentActivity);
        this.forceRequest = true;
    }

    public boolean processData(byte[] pushData, boolean cached) {
        try {
            long start = System.currentTimeMillis();
            JDataInputStream dataIn = new JDataInputStream(new ByteArrayInputStream(pushData));
            RenderUtil renderUtil = new RenderUtil();
            // processHeader consumes the header from dataIn, so the copy below takes only the body
            // that follows it.
            renderUtil.processHeader(dataIn);
            if (Utils.debug) {
                Utils.debugString += "READ RENDER: " + (System.currentTimeMillis() - start) + "\n";
                start = System.currentTimeMillis();
            }
            ByteArrayOutputStream bOut = new ByteArrayOutputStream(pushData.length);
            Utils.copyStream(dataIn, bOut);
            // The text is decoded with the platform default charset. Any failure is only printed;
            // liveResponse stays null and true is still returned, so postExecute then does
            // nothing.
            this.liveResponse = new String(bOut.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void postExecute() {
        try {
            if (this.liveResponse != null) {
                // Holds the view map's lock for the whole pass, so other code that locks the map
                // waits until every update is applied.
                synchronized (AndroidEngine.pushUpdatableViewsMap) {
                    // Any text of two dashes, one character, then three or four dashes becomes NA;
                    // for example "--x---" turns into "NA".
                    this.liveResponse = this.liveResponse.replaceAll("--.----?", "NA");
                    // -->> separates commands; the <<-- markers are stripped from each piece
                    // below.
                    String[] updates = this.liveResponse.split("-->>");

                    for (int i = 0; i < updates.length; i++) {
                        String attachedViewID;
                        String methodName;
                        String methodParam;
                        String update = updates[i];

                        update = update.replaceAll("-->>", "");
                        update = update.replaceAll("<<--", "");
                        // Two parts are a method and a parameter with no view ID; three or more
                        // are method, view ID and parameter, and any extra parts are ignored. For
                        // example "setText--v12--Hello" calls setText("Hello") on the view
                        // registered as v12. Pieces with fewer than two parts are skipped.
                        String[] parts = update.split("--");

                        if (parts.length >= 2) {

                            if (parts.length == 2) {
                                methodName = parts[0];
                                attachedViewID = null;
                                methodParam = parts[1];

                            } else {
                                methodName = parts[0];
                                attachedViewID = parts[1];
                                methodParam = parts[2];
                            }
                            if (methodName != null) {

                                methodName = methodName.replaceAll("\n", "");
                                methodName = methodName.replaceAll("\t", "");
                                methodName = methodName.replaceAll("\r", "");

                                if ("reloadPage".equals(methodName)) {
                                    AutoRefresh.schedule(false, Utils.currentUrl, 0, 60);
                                    // Returning here skips all later commands and the
                                    // AutoRefresh.reschedule call at the end.
                                    return;
                                } else {

                                    View view = AndroidEngine.pushUpdatableViewsMap.get(attachedViewID);

                                    if (view != null && view instanceof BaseLinearLayout) {
                                        BaseLinearLayout baseView = (BaseLinearLayout) view;
                                        try {
                                            methodParam = methodParam.replaceAll("\n", "");
                                            methodParam = methodParam.replaceAll("\t", "");
                                            methodParam = methodParam.replaceAll("\r", "");
                                            // getMethod finds only public methods taking exactly
                                            // one String; a missing method or a failing call
                                            // prints a message and moves on to the next command.
                                            Method method = baseView.getClass().getMethod(methodName, String.class);
                                            method.invoke(baseView, methodParam);

                                        } catch (Exception e) {
                                            System.out.print("Could not execute " + methodName
                                                    + " method");
                                        }
                                    }
                                }
                            }
                        }

                    }

                    AutoRefresh.reschedule();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

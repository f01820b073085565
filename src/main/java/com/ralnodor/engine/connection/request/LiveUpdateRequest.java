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
            JDataInputStream cdis = new JDataInputStream(new ByteArrayInputStream(pushData));
            RenderUtil renderUtil = new RenderUtil();
            renderUtil.processHeader(cdis);
            if (Utils.debug) {
                Utils.debugString += "READ RENDER: " + (System.currentTimeMillis() - start) + "\n";
                start = System.currentTimeMillis();
            }
            ByteArrayOutputStream bOut = new ByteArrayOutputStream(pushData.length);
            Utils.copyStream(cdis, bOut);
            this.liveResponse = new String(bOut.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void postExecute() {
        int i;
        try {
            if (this.liveResponse != null) {
                synchronized (AndroidEngine.pushUpdatableViewsMap) {
                    this.liveResponse = this.liveResponse.replaceAll("--.----?", "NA");
                    String[] temp1 = this.liveResponse.split("-->>");

                    for (i = 0; i < temp1.length; i++) {
                        String attachedViewID;
                        String methodName;
                        String methodParam;
                        String str = temp1[i];

                        str = str.replaceAll("-->>", "");
                        str = str.replaceAll("<<--", "");
                        String[] temp2 = str.split("--");

                        if (temp2.length >= 2) {

                            if (temp2.length == 2) {
                                methodName = temp2[0];
                                attachedViewID = null;
                                methodParam = temp2[1];

                            } else {
                                methodName = (temp2[0]);
                                attachedViewID = (temp2[1]);
                                methodParam = (temp2[2]);
                            }
                            if (methodName != null) {

                                methodName = methodName.replaceAll("\n", "");
                                methodName = methodName.replaceAll("\t", "");
                                methodName = methodName.replaceAll("\r", "");

                                if ("reloadPage".equals(methodName)) {
                                    AutoRefresh.schedule(false, Utils.currentUrl, 0, 60);
                                    return;
                                } else {

                                    View view = AndroidEngine.pushUpdatableViewsMap.get(attachedViewID);

                                    if (view != null && view instanceof BaseLinearLayout) {
                                        BaseLinearLayout baseView = (BaseLinearLayout) view;
                                        try {
                                            methodParam = methodParam.replaceAll("\n", "");
                                            methodParam = methodParam.replaceAll("\t", "");
                                            methodParam = methodParam.replaceAll("\r", "");
                                            Class[] parameterClasses = new Class[1];
                                            parameterClasses[0] = Class.forName("java.lang.String");
                                            Method method = baseView.getClass().getMethod(methodName, parameterClasses);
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

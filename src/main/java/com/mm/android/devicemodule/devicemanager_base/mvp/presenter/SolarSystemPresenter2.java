/*
 * Keeps the solar item passed in the intent inside a SolarNameEditor and renames it on request.
 * The model posts a result code to a handler, and the handler maps that code to one of three
 * levels for the view. getSolarSystemItem returns whatever item was last stored, which is null
 * before dispatchIntentData.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.LevelView;
import app.contract.SolarSystemPresenter;
import app.device.task.SolarNameEditor;

public class SolarSystemPresenter2 extends BasePresenter<LevelView>
        implements SolarSystemPresenter {

    private SolarNameEditor model = new SolarNameEditor();

    public SolarSystemPresenter2(LevelView view) {
        super(view);
    }

    @Override
    public SolarSystemItem getSolarSystemItem() {
        return model.getSolarItem();
    }
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent is used without a null check; a missing extra stores null in the model.
        SolarSystemItem item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setSolarItem(item);
    }

    @Override
    public void loadSolarSystem(String solarName) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // Known result codes are passed on as they are, anything else as 3149882
                switch (msg.what) {
                    case 3149880:
                        mView.get().showLevel(3149880);
                        break;
                    case 3149881:
                        mView.get().showLevel(3149881);
                        break;
                    default:
                        mView.get().showLevel(3149882);
                        break;
                }
            }
        };
        // The handler goes to the model, which posts its result code there; the name is passed as
        // given.
        model.renameSolar(handler, solarName);
    }
}

/*
 * Lets the user manage the cards and users on an access device, each method sending one model
 * request and routing the result to the view. Every method builds an Rx stream from ArcCardModel,
 * passes it through RxManager.transformer(), subscribes a BaseSubscriber and registers it with
 * addSubscription. In every error path, the error code is mapped to text with UniBusinessErrorTip
 * and shown as a toast; errMsg is never used. The methods share no state beyond the view and model
 * from AbstractPresenter, and need no particular call order.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.widget.Toast;
import app.contract.ArcCardView2;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcCardModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

public class ArcCardPresenter extends AbstractPresenter<ArcCardView2, ArcCardModel> {


	/**
	 * Forwards all six arguments unchanged to the model; the parallel temp_keys and temp_values
	 * lists are not checked here, so any pairing of them is left to the model. A true result calls
	 * onDeleteSuccess; false or an error calls onAddSuccess followed by a toast.
	 */
	public void saveCardConfig(DeviceEntity deviceEntity, String userName, String psw, String cardId, List<String> temp_keys, List<Integer> temp_values){
		addSubscription(getModel().saveCardConfig(deviceEntity, userName, psw, cardId, temp_keys, temp_values).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>(){
			@Override
			public void onError(int errorCode, String errMsg) {
				// onAddSuccess runs before the error toast here; some other methods in this class
				// use the opposite order.
				getView().onAddSuccess();
				getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
			}

			@Override
			public void onNext(Boolean isSuccess) {
				if(isSuccess){
					getView().onDeleteSuccess();
				}else{
					getView().onAddSuccess();
					// A false result has no error code, so the generic failure string is shown
					// instead of a mapped tip.
					getView().showToastInfo(StringRes.device_function_control_failed, Toast.LENGTH_SHORT);
				}
			}
		}));
	}

	/**
	 * The device is addressed by serial, IP and command port, all passed as strings without
	 * parsing.
	 */
	public void getCardList(String sn, String devIp, String devCmdPort){
		addSubscription(getModel().getCardList(sn, devIp, devCmdPort).compose(RxManager.transformer()).subscribe(new BaseSubscriber<List<ArcCardBean>>() {
			// onStart and onCompleted are overridden with empty bodies, so no progress UI starts
			// or stops around this request.
			@Override
			public void onStart() {
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(int errorCode, String errMsg) {
				getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
				getView().onAddSuccess();
			}

			@Override
			public void onNext(List<ArcCardBean> arcCardBeans) {
				// The list goes to the view as received, with no null or empty check; an empty
				// list still reaches showCards.
				getView().showCards(arcCardBeans);
			}

		}));
	}

	public void getUserCards(DeviceEntity deviceEntity,String userName){
		// Asks the model for card ids rather than card beans, so the view receives plain strings
		// through showCardNumbers.
		addSubscription(getModel().getCardIds(deviceEntity, userName).compose(RxManager.transformer()).subscribe(new BaseSubscriber<List<String>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(int errorCode, String errMsg) {
                getView().onAddSuccess();
				getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
			}

			@Override
			public void onNext(List<String> arcCardConfigs) {
				getView().showCardNumbers(arcCardConfigs);
			}

		}));
	}

	public void loadUsers(DeviceEntity deviceEntity){
		addSubscription(getModel().getUserList(deviceEntity).compose(RxManager.transformer()).subscribe(new BaseSubscriber<List<ArcUserBean>>() {
			@Override
			public void onError(int errorCode, String errMsg) {
				getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
				getView().onAddSuccess();
			}

			@Override
			public void onNext(List<ArcUserBean> arcUserBeans) {
				// A null list is handled by calling onAddSuccess instead of showUsers, while an
				// empty list still goes to showUsers.
				if( arcUserBeans != null){
					getView().showUsers(arcUserBeans);
				}else{
					getView().onAddSuccess();
				}
			}

		}));
	}

	public void updateUserCards(String sn, String userId, String userName, ArcUserBean user){
		// The model's addUser call does the work here, although the method is named
		// updateUserCards.
		addSubscription(getModel().addUser(sn, userId, userName, user ).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
			@Override
			public void onError(int errorCode, String errMsg) {
				getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
				getView().onAddSuccess();
			}

			@Override
			public void onNext(Boolean isSuccess) {
				// Success calls hideCards; failure calls onAddSuccess with no toast, unlike
				// updateUser and addCardHolder, which also show the failure string.
				if( isSuccess){
					getView().hideCards();
				}else{
					getView().onAddSuccess();
				}
			}
		}));
	}

	public void updateUser(String sn, String userId, String userName, ArcUserBean user){
		addSubscription(getModel().updateUser(sn, userId,userName,user ).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
			@Override
			public void onError(int errorCode, String errMsg) {
				getView().onAddSuccess();
				getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
			}

			@Override
			public void onNext(Boolean isSuccess) {
				// The null check makes a null result count as failure instead of a true one.
				if(isSuccess != null && isSuccess){
					getView().onDeleteSuccess();
				}else{
					getView().onAddSuccess();
					getView().showToastInfo(StringRes.device_function_control_failed, Toast.LENGTH_SHORT);
				}
			}
		}));
	}

    /**
     * Passes the type and data strings and the holder info straight to the model. Success calls
     * hideCards, and failure follows the same onAddSuccess plus toast path as updateUser.
     */
    public void addCardHolder(String sn, String type, String data, ArcCardBean.UserInfo cardHolderInfo){
        addSubscription(getModel().addCardHolder(sn, type, data,cardHolderInfo ).compose(RxManager.transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                getView().onAddSuccess();
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode,getView().getContextInfo()), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                if(isSuccess != null && isSuccess){
                    getView().hideCards();
                }else{
                    getView().onAddSuccess();
                    getView().showToastInfo(StringRes.device_function_control_failed, Toast.LENGTH_SHORT);
                }
            }
        }));
    }
}

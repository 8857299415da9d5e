/*
 * Edits a user stored on a device: it loads the user's cards from the device and saves the edited
 * user back. dispatchBundleData stores the device and the existing user from a bundle. setDevice
 * fetches the card list on a new RxThread and posts it to the view, and saveArcUser builds a
 * complete ArcUserBean from the form values and sends it with modifyArcUser. Each background task
 * reports through an LCBusinessHandler, what 1 for success and 2 for failure. saveArcUser takes
 * its group and existing cards from the stored user, so the bundle should be dispatched before a
 * save.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.contract.ArcCardView;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ArcUserPresenter3<T extends ArcCardView> extends BasePresenter<T> implements app.contract.ArcUserPresenter {

   /**
    * Set only by dispatchBundleData and returned by getDeviceEntity; setDevice and saveArcUser use
    * their device parameter instead of this field.
    */
   private DeviceEntity device;
   /**
    * Source of the group and the current card list that saveArcUser copies into the rebuilt user.
    */
   private ArcUserBean arcUser;
   private Context context;
   public ArcUserPresenter3(T view,Context context) {
        super(view);
        this.context=context;
   }
   @Override
   public void deleteArcUser() {
   }

   @Override
   public void saveArcUser(DeviceEntity device, String UserId, String UserName, String UserNum,String UserSign
            , List<AuthorityStatusBean> lstAuthority, List<AreaRoomBean> lstAreaRoomBeanList, List<ArcCardBean> deleteCardBeans) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler saveHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
            // The view reference may already be cleared by the time the result arrives, so the
            // message is dropped without touching the view.
            if (mView==null||mView.get()==null){
                return;
            }
                mView.get().hideProgressDialog();
                // doTask sends message 2 without arg1, so arg1 is 0 and a failed save shows
                // showNoCards; only a message carrying arg1 23032 and a BusinessException in obj
                // gets the error-tip toast.
                if (msg.what == 1) {
                    mView.get().showLoading();
                } else {
                    if (msg.arg1 == 23032) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context), 0);
                    } else {
                        mView.get().showNoCards();
                    }
                }
            }
        };

      BaseRxOnSubscribe baseRxOnSubscribe= new BaseRxOnSubscribe(saveHandler) {
                @Override
                public void doTask() throws BusinessException {
                   if (saveHandler==null){
                       return;
                   }
                   // Only selected entries are kept, so an all-unselected list sends an empty
                   // authority list.
                   List<String> lstRight = new ArrayList<String>();
                   for (AuthorityStatusBean statusBean:lstAuthority){
                        if (statusBean.isSelected()) {
                            lstRight.add(statusBean.getAuthorityName());
                        }
                   }

                   // Selected room ids become the user's subsystems.
                   List<Integer> lstRoomId = new ArrayList<Integer>();
                   for (AreaRoomBean bean:lstAreaRoomBeanList){
                        if (bean.isSelected()){
                            lstRoomId.add(bean.getId());
                        }
                    }

                   // A card is removed when its result flag is set, and it is identified by its
                   // cardId.
                   List<String> lstRemoveCard = new ArrayList<String>();
                   for (ArcCardBean bean:deleteCardBeans){
                        if (bean.result) {
                            lstRemoveCard.add(bean.cardId);
                        }
                    }

                // Any of the three lists may be empty when it is passed here. 15000 is the wait
                // time passed to the call.
                // The hub takes the user as a whole: its name, password, duress code, authority,
                // areas, and its cards less the removed ones.
                ArcUserBean user = new ArcUserBean();
                // UserId must be numeric: Long.valueOf throws NumberFormatException for anything
                // else, including an empty string.
                user.setId(Long.valueOf(UserId));
                user.setName(UserName);
                user.setPassword(UserNum);
                user.setDuressPassword(UserSign);
                user.setAuthorityList(lstRight);
                user.setSubSystems(lstRoomId);
                List<String> cards = new ArrayList<String>();
                // Without a stored user no group is set and the card list starts empty, so the
                // user is saved with no cards.
                if (arcUser != null) {
                    user.setGroup(arcUser.getGroup());
                    if (arcUser.getCard() != null) {
                        cards.addAll(arcUser.getCard());
                    }
                }
                // removeAll drops every occurrence: cards [A, B, A] less [A] leaves [B].
                cards.removeAll(lstRemoveCard);
                user.setCard(cards);
                // The device's serial number, user name and password come from the device
                // parameter, not the stored field; true posts 1 and false posts 2.
                if (AppContext.getDeviceService().modifyArcUser(device.getSN(), user.getId(), device.getUserName(), device.getRealPwd(), user, 15000)) {
                    saveHandler.obtainMessage(1).sendToTarget();
                } else {
                    saveHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
       // Each call creates its own RxThread, and the presenter keeps no reference to it.
       new RxThread().createThread(baseRxOnSubscribe);

    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return device;
    }

    @Override
    public void setDevice(DeviceEntity device) {
       // The device parameter supplies only the credentials for getCardList; the device field is
       // left unchanged. No dialog is shown here, although the handler hides one.
       Handler deleteCardHandler=new LCBusinessHandler(context) {
           @Override
            public void handleBusiness(Message msg) {
               if (mView==null||mView.get()==null){
                   return;
               }

               mView.get().hideProgressDialog();
               // On success obj holds the card list for showCards; a failure without arg1 23032
               // falls through to showAddCard.
               if (msg.what == 1) {
                    mView.get().showCards((List<ArcCardBean>)msg.obj);
                } else {
                    if (msg.arg1 == 23032) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context ), 0);
                     } else {
                        mView.get().showAddCard();
                    }
                  }
                }
       };
       BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(deleteCardHandler) {
           @Override
           public void doTask() throws BusinessException {
               if (deleteCardHandler==null){
                   return;
               }
               List<ArcCardBean> list = AppContext.getDeviceService().getCardList(device.getSN(),device.getUserName(),
                       device.getRealPwd(),15000);
               // A null list is the only failure this task reports itself, as message 2 with arg1
               // 0.
               if (list != null) {
                   deleteCardHandler.obtainMessage(1, list).sendToTarget();
                } else {
                   deleteCardHandler.obtainMessage(2).sendToTarget();
                }
           }
       };
       new     RxThread().createThread(baseRxOnSubscribe);

     }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // Each key is read only if present, so a bundle missing one key keeps the value stored
        // earlier for it.
        if (bundle != null) {
            if (bundle.containsKey(AppConstant.DEVICE)) {
                this.device = (DeviceEntity) bundle.getSerializable(AppConstant.DEVICE);
            }
        }
        if (bundle != null) {
            if (bundle.containsKey("Arc_User_Bean")) {
                this.arcUser = (ArcUserBean)bundle.getSerializable("Arc_User_Bean");
            }
        }
    }

    @Override
    public  ArcUserBean  getArcUser() {
        return arcUser;
    }
}

/*
 * Presenter that relays tribe requests from a view to the BaseLeanCloudTribe singleton and turns
 * the callback results into view calls. The constructor registers itself with the view through
 * setPresenter, so the view holds this presenter from construction on. getTribe passes a loaded
 * object to createData, while createTribe opens a dialog before its request and, on error, closes
 * it and reports the code; start and loadInfo do nothing.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;

import com.avos.avoscloud.AVObject;

import java.util.List;

public class TribeInfoPresenter implements TribeInfoContact.Presenter{
    TribeInfoContact.View view;
    public TribeInfoPresenter(TribeInfoContact.View view){
        this.view=view;
        // Links both directions at once, so a null view makes construction fail.
        view.setPresenter(this);
    }
    @Override
    public void start() {
    }

    @Override
    public void loadInfo() {
        
    }

    @Override
    public void getTribe(String mGroupId, Context context) {
        BaseLeanCloudTribe.getInstance().getTribe(mGroupId, context, new BaseTribeCallBack() {
            @Override
            public void Sussess(String string) {
            }

            @Override
            public void Error(String errorString, int errorCode) {
                // Only the numeric code reaches the view; errorString is not passed on.
                view.errorSend(errorCode);
            }

            @Override
            public void GetList(List<AVObject> objects) {

            }

            @Override
            public void SetData(AVObject object) {
                view.createData(object);
           
            }
        });


    }

    @Override
    public void createTribe(String groupnumber, String groupname, String PRODEUCT_ID, String APP_NAME, String username, String tribename, List<Object> groupmember) {
        view.showDialog();
        BaseLeanCloudTribe.getInstance().createTribe(groupnumber, groupname, PRODEUCT_ID, APP_NAME, username, tribename, groupmember, new BaseTribeCallBack() {
            @Override
            public void Sussess(String sussessString) {
                // On success the dialog opened by showDialog is not dismissed here and is left to
                // the view's sussessSend; only the error path below closes it.
                view.sussessSend(sussessString);
            }

            @Override
            public void Error(String errorString, int errorCode) {
                view.dimissDialog();
                view.errorSend(errorCode);
            }

            @Override
            public void GetList(List<AVObject> objects) {

            }

            @Override
            public void SetData(AVObject object) {

            }
        });


    }


}

/*
 * Drives the hashtag manager screen by holding the hashtag sets and the four colored folders,
 * pushing them to the attached View and reacting to interactor callbacks. Each time the view comes
 * to the foreground it hides progress, sets the layout for the open mode, rebuilds the folder list
 * and shows the sets it already holds. Create, update and delete requests go through a lazily
 * built interactor. A successful fetch stores the new list and hands it to the view for saving and
 * display. Both fetch callbacks drop the interactor reference.
 */
package com.synora.android.shared.publish.hashtagManager.presenter;

import android.os.Build;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.hashtagManager.interactor.HashtagManagerInteractor;
import com.synora.android.shared.publish.hashtagManager.model.HMFolder;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class HashtagManagerPresenter extends BaseActivityPresenter<HashtagManagerPresenter.View> implements HashtagManagerInteractor.Callback{

    /**
     * Sets shown in the list. onFetchHashtagManagerSuccess replaces the whole list, and
     * onSelectionButtonClicked scans it for the chosen set.
     */
    public List<HashtagManagerObject> hashtagManagerObjectList;
    public HashtagManagerInteractor hashtagManagerInteractor;
    /**
     * Set to true by onFetchHashtagManagerDataInProgress and back to false by both fetch result
     * callbacks.
     */
    public boolean isFetchHashtagManagerInProgress;
    public List<HMFolder> folderList;
    public HashtagManager.OpenFrom openFrom;

    /**
     * The four folders are fields, so every onViewForeground reuses the same objects and any
     * selection set on them carries over. Only BLUE_FOLDER is built with true.
     */
    public HMFolder BLUE_FOLDER = new HMFolder(HMFolder.Color.BLUE,true);
    public HMFolder PINK_FOLDER = new HMFolder(HMFolder.Color.PINK,false);
    public HMFolder YELLOW_FOLDER = new HMFolder(HMFolder.Color.YELLOW,false);
    public HMFolder GREEN_FOLDER = new HMFolder(HMFolder.Color.GREEN,false);

    /**
     * Hex color code passed to the interactor on create and update. It stays null until
     * setSelectedFolderColor is called.
     */
    public String selectedFolderColor = null;

    /**
     * Starts with an empty folder list, so updateSelectedFolder loops over nothing until
     * onViewForeground fills the list.
     */
    public HashtagManagerPresenter(HashtagManager.OpenFrom openFrom, List<HashtagManagerObject> hashtagManagerObjects){
        this.folderList = new ArrayList<>();
        this.hashtagManagerObjectList = hashtagManagerObjects;
        this.openFrom = openFrom;
    }

    /**
     * Behaves like the other constructor, with openFrom fixed to SETTINGS.
     */
    public HashtagManagerPresenter(List<HashtagManagerObject> hashtagManagerObjects){
        this.openFrom = HashtagManager.OpenFrom.SETTINGS;
        this.folderList = new ArrayList<>();
        this.hashtagManagerObjectList = hashtagManagerObjects;
    }

    @Override
    public void attachView(HashtagManagerPresenter.View view) {
        super.attachView(view);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        getView().hideProgress();
        getView().updateLayout(openFrom);
        // Arrays.asList gives a fixed-size list, so folders can be toggled in place but not added
        // or removed.
        folderList = Arrays.asList(BLUE_FOLDER,PINK_FOLDER,YELLOW_FOLDER,GREEN_FOLDER);
        getView().updateFolderList(folderList);
        // Shows the sets passed to the constructor; no fetch is started here.
        getHashtagList();
    }

    /**
     * Marks as selected only the folder whose color equals color and clears the rest. For example,
     * PINK leaves only PINK_FOLDER selected, while a null color or one not in the list clears
     * every folder. The loop runs even with no view attached, so the state is ready when a view
     * attaches.
     */
    public void updateSelectedFolder(HMFolder.Color color){
        for(HMFolder folder: folderList){
            if(folder.getFolderColor() == color){
                folder.setFolderSelected(true);
            }else{
                folder.setFolderSelected(false);
            }
        }
        if (this.isViewAttached()) {
            getView().updateFolderList(folderList);
        }
    }

    public void getHashtagList(){
        if(this.isViewAttached()){
            getView().updateHashtagList(hashtagManagerObjectList, openFrom);
        }
    }

    /**
     * Shows progress, then reuses the held interactor or builds one if none is held. Hiding
     * progress is left to the interactor callbacks.
     */
    public void deleteHashtagObject(String folderID){
        if(this.isViewAttached()){
            getView().showProgress();
        }

        if(hashtagManagerInteractor == null){
            hashtagManagerInteractor = new HashtagManagerInteractor(this);
        }
        hashtagManagerInteractor.delete(folderID);
    }

    public void setSelectedFolderColor(String colorHexCode){
        this.selectedFolderColor = colorHexCode;
    }

    public void createHashtagObject(String name, List<String> hashtagList) {
        if(this.isViewAttached()){
            getView().showProgress();
        }
        if(hashtagManagerInteractor == null){
            hashtagManagerInteractor = new HashtagManagerInteractor(this);
            hashtagManagerInteractor.create(name, selectedFolderColor, hashtagList);
        }
    }

    public void updateHashtagObject(String folderID, String name, List<String> hashtagList){
        if(hashtagManagerInteractor == null){
            hashtagManagerInteractor = new HashtagManagerInteractor(this);
            hashtagManagerInteractor.update(folderID,name, selectedFolderColor, hashtagList);
            if(this.isViewAttached()){
                getView().showProgress();
            }
        }
    }

    /**
     * Takes the first set whose selected flag is Boolean.TRUE, treating a null flag as not
     * selected. It closes the view with that set's hashtags joined by spaces. If no set is
     * selected, nothing happens.
     */
    public void onSelectionButtonClicked(){
        HashtagManagerObject selectedHashtagObject = null;
        for(HashtagManagerObject hmObject: hashtagManagerObjectList){
            if(Boolean.TRUE.equals(hmObject.getSelected())){
                selectedHashtagObject = hmObject;
                break;
            }
        }

        if(selectedHashtagObject != null){
            // String.join needs API 26 and streams need API 24, so older devices fall back to
            // getStringFromArray.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getView().closeWithSelectedTag(String.join(" ",selectedHashtagObject.getHashtags()));
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                getView().closeWithSelectedTag(selectedHashtagObject.getHashtags().stream().map(Object::toString).collect(Collectors.joining(" ")));
            }else{
                getView().closeWithSelectedTag(getStringFromArray(selectedHashtagObject.getHashtags()));
            }

        }

    }
    /**
     * Appends each tag followed by a space, so [#a, #b] gives "#a #b " with a trailing space,
     * unlike the String.join and stream paths, which give "#a #b".
     */
    public final String getStringFromArray(List<String> hashtags){
        String finalHashtag = "";
        for(String tag : hashtags){
            finalHashtag  = finalHashtag  + tag + " ";
        }
        return finalHashtag;
    }

    public void onCloseButtonClicked(){
        if(this.isViewAttached()){
            getView().close();
        }
    }

    /**
     * Stores the fetched list even when no view is attached. It then hides progress, asks the view
     * to persist the list and redraws it. Clearing the interactor makes the next create, update or
     * delete build a fresh one.
     */
    @Override
    public void onFetchHashtagManagerSuccess(List<HashtagManagerObject> hashtagManagerObjects) {
        isFetchHashtagManagerInProgress = false;
        hashtagManagerObjectList = hashtagManagerObjects;
        if (this.isViewAttached()) {
            getView().hideProgress();
            getView().saveHashtagManagerObjects(hashtagManagerObjectList);
            getView().updateHashtagList(hashtagManagerObjectList, openFrom);
        }
        hashtagManagerInteractor = null;
    }

    /**
     * Resets the same flag and interactor as the success path but keeps the previous list. The
     * error is shown only when a view is attached.
     */
    @Override
    public void onFetchHashtagManagerFailure(int errorCode, ErrorVo errorVo) {
        isFetchHashtagManagerInProgress = false;
        hashtagManagerInteractor = null;
        if (this.isViewAttached()) {
            getView().hideProgress();
            getView().showErrorToast(errorVo);
        }
    }

    /**
     * Only awards points; the list is not refreshed here.
     */
    @Override
    public void onNewHashtagSetCreated() {
        if(this.isViewAttached()){
            getView().addHappinessPointsForHashtagManager();
        }
    }

    @Override
    public void onFetchHashtagManagerDataInProgress() {
        isFetchHashtagManagerInProgress = true;
    }

    /**
     * Screen operations driven by the presenter. showProgress and hideProgress bracket interactor
     * work, and saveHashtagManagerObjects receives each fetched list for storage.
     */
    public interface View extends BasePresenter.View {

        void updateLayout(HashtagManager.OpenFrom openFrom);
        void updateFolderList(List<HMFolder> folderList);
        void updateHashtagList(List<HashtagManagerObject> hashtagManagerObjectList, HashtagManager.OpenFrom openFrom);
        void close();
        void closeWithSelectedTag(String hashtag);
        void addHappinessPointsForHashtagManager();

        /**
         * Show Error Toast
         */
        void showErrorToast(ErrorVo errorVo);

        void saveHashtagManagerObjects(List<HashtagManagerObject> hashtagManagerObjectList);

        void showProgress();
        void hideProgress();
    }

}

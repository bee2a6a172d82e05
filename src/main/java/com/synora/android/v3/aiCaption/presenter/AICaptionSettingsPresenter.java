/*
 * Edits the user's caption settings: a brand name plus one industry and one tone chosen from fixed
 * option lists. On foreground it marks the options that match the current settings and renders
 * both lists and the brand name. The selection callbacks write straight into the held settings
 * object. Saving validates the three fields, then updates an existing record or saves a new one
 * depending on the id, stores the server's reply and closes the screen.
 */
package com.synora.android.v3.aiCaption.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v3.aiCaption.model.AICaptionSettingObject;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;
import com.synora.android.v3.aiCaption.service.AICaptionSaveUserSettingsTask;
import com.synora.android.v3.aiCaption.service.AICaptionUpdateUserSettingsTask;
import com.synora.android.v3.aiCaption.util.AICaptionUtil;

import java.util.List;

public class AICaptionSettingsPresenter extends BaseActivityPresenter<AICaptionSettingsPresenter.View> {

    /**
     * Settings passed in at construction, where an id of 0 is treated as not yet saved on the
     * server. The update callbacks and onSaveTapped expect this to be non-null.
     */
    public AICaptionUserSettings userSettings;

    public AICaptionSettingsPresenter() {
    }

    public AICaptionSettingsPresenter(AICaptionUserSettings userSettings) {
        this.userSettings = userSettings;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        if(isViewAttached()) {
            List<AICaptionSettingObject> industry = AICaptionUtil.getIndustry();
            // Options are matched by case-insensitive text, so a stored value in any letter case
            // selects the option with the same text.
            if (userSettings != null && userSettings.getIndustry() != null) {
                for (AICaptionSettingObject object : industry) {
                    if (object.getText().equalsIgnoreCase(userSettings.getIndustry())) {
                        object.setSelected(true);
                    }
                }
            } else {
                // With no stored industry, a saved record (nonzero id) selects the None option,
                // while unsaved or missing settings leave nothing selected.
                if (userSettings != null && userSettings.getId() != 0) {
                    for (AICaptionSettingObject object : industry) {
                        if (object.getText().equalsIgnoreCase("None")) {
                            object.setSelected(true);
                        }
                    }
                }
            }

            List<AICaptionSettingObject> preferredTone = AICaptionUtil.getTone();
            // Tone follows the same rules: match the stored text, else None for a saved record,
            // else no selection.
            if (userSettings != null && userSettings.getTone() != null) {
                for (AICaptionSettingObject object : preferredTone) {
                    if (object.getText().equalsIgnoreCase(userSettings.getTone())) {
                        object.setSelected(true);
                    }
                }
            } else {
                if (userSettings != null && userSettings.getId() != 0) {
                    for (AICaptionSettingObject object : preferredTone) {
                        if (object.getText().equalsIgnoreCase("None")) {
                            object.setSelected(true);
                        }
                    }
                }
            }

            getView().renderIndustryTopics(industry);
            getView().renderToneTopics(preferredTone);

            // The brand name is rendered only when one is stored.
            if (userSettings != null && userSettings.getName() != null) {
                getView().renderBrandName(userSettings.getName());
            }
        }
    }

    public final void updateUserSettings(AICaptionUserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * Writes the choice into the held settings at once; nothing is sent until onSaveTapped.
     */
    public void onIndustryUpdate(String industry) {
        userSettings.setIndustry(industry);
    }

    public void onToneUpdate(String tone) {
        userSettings.setTone(tone);
    }

    /**
     * The brand is stored before validation, so a rejected save still keeps the typed name. The
     * brand must be non-null, since isEmpty is called on it.
     */
    public void onSaveTapped(String brand) {
        userSettings.setName(brand);
        // All three fields are required: an empty brand, or no industry or tone, shows a text
        // alert and sends nothing.
        if(userSettings.getName().isEmpty() || userSettings.getIndustry() == null || userSettings.getTone() == null) {
            if(isViewAttached()) {
                getView().showAlert("All fields are required");
            }
        } else {
            // A nonzero id means the settings already exist on the server, so they are updated; id
            // 0 creates them with the save task.
            if(userSettings.getId() != 0) {
                if(isViewAttached()) {
                    getView().showFullScreenLoader();
                }
                new AICaptionUpdateUserSettingsTask(userSettings.getName(), userSettings.getIndustry(), userSettings.getTone(), new WebServiceSuccessListener<AICaptionUserSettings>() {
                    @Override
                    public void onSuccessfulResponse(AICaptionUserSettings serverResponse) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            // The server's reply replaces the held settings before the screen
                            // closes, so later reads see the stored record.
                            updateUserSettings(serverResponse);
                            getView().close();
                        }
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo error) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            getView().showAlert(error);
                        }
                    }
                }).execute();
            } else {
                if(isViewAttached()) {
                    getView().showFullScreenLoader();
                }
                new AICaptionSaveUserSettingsTask(userSettings.getName(), userSettings.getIndustry(), userSettings.getTone(), new WebServiceSuccessListener<AICaptionUserSettings>() {
                    @Override
                    public void onSuccessfulResponse(AICaptionUserSettings serverResponse) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            // Same outcome as an update: the returned settings are kept and the
                            // screen closes. On error the screen stays open and shows the alert.
                            updateUserSettings(serverResponse);
                            getView().close();
                        }
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo error) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            getView().showAlert(error);
                        }
                    }
                }).execute();
            }
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public interface View extends BasePresenter.View {

        void showFullScreenLoader();

        void hideFullScreenLoader();

        void showAlert(ErrorVo error);

        void showAlert(String message);

        void close();

        void renderIndustryTopics(List<AICaptionSettingObject> industryTopics);

        void renderToneTopics(List<AICaptionSettingObject> toneTopics);

        void renderBrandName(String brandName);
    }

}

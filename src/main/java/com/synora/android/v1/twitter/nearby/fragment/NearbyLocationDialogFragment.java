/*
 * Shows a full-screen dialog where the user picks a venue, starting from the venues passed in the
 * arguments and replacing them with FourSquare autocomplete results as the user types. newInstance
 * stores the coordinates and a FourSquareVo in the arguments. onCreate turns its venues into the
 * shared mMiniVenues list that the adapter reads, and onCreateView inflates, binds and slides the
 * content up. Each text change cancels the existing task, and once the text has three or more
 * characters a new FourSquareLocationAutoCompleteTask starts; its success callback swaps in the
 * new list. Tapping a row or pressing back slides the content down, dismisses the dialog and
 * passes selectedVenue to the target fragment's LocationDialogListener.
 */
package com.synora.android.v1.twitter.nearby.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synora.android.R;
import com.synora.android.v1.twitter.nearby.interfaces.FourSquareAsyncTaskListener;
import com.synora.android.v1.twitter.nearby.task.FourSquareLocationAutoCompleteTask;
import com.synora.android.v1.twitter.nearby.vo.FourSquareVo;

import java.util.ArrayList;
import java.util.List;

public class NearbyLocationDialogFragment extends DialogFragment implements FourSquareAsyncTaskListener {
    /**
     * Coordinates kept as strings from the arguments and passed unchanged to every autocomplete
     * task.
     */
    public String lat, lng;
    public View content;
    public Unbinder unbinder;
    public FragmentActivity activity;
    public LocationDialogListener listener;
    public FourSquareLocationAutoCompleteTask autoCompleteTask;
    public LinearLayout headerLayout;
    public AutoCompleteAdapter adapter;
    /**
     * Backing list for both the adapter and item clicks; a successful search replaces the whole
     * list, and the adapter reads this field directly, so it always sees the current list.
     */
    public ArrayList<FourSquareVo.MiniVenuesVo> mMiniVenues;
    /**
     * Set only by a row tap, so dismissing with back before any tap hands null to the listener.
     */
    public FourSquareVo.MiniVenuesVo selectedVenue;

    @BindView(R.id.nearby_location_dialog_edittext) public EditText etLocation;
    @BindView(R.id.nearby_location_dialog_listview) public ListView listView;

    public NearbyLocationDialogFragment() {
        // empty constructor required
    }

    /**
     * Data goes in the arguments Bundle so it survives fragment re-creation; putSerializable
     * requires FourSquareVo to be Serializable.
     */
    public static NearbyLocationDialogFragment newInstance(String lat, String lng, FourSquareVo fourSquareVo) {
        NearbyLocationDialogFragment f = new NearbyLocationDialogFragment();
        Bundle args = new Bundle();
        args.putString("Latitude", lat);
        args.putString("Longitude", lng);
        args.putSerializable("FourSquareVo", fourSquareVo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if(b != null) {
            lat = b.getString("Latitude");
            lng = b.getString("Longitude");
            activity = getActivity();
            // Requires the FourSquareVo entry put by newInstance, since its venues are read
            // straight away.
            FourSquareVo fourSquareVo = (FourSquareVo) b.getSerializable("FourSquareVo");
            List<FourSquareVo.VenueVo> venueVos = fourSquareVo.getVenues();
            mMiniVenues = new ArrayList<>();
            // Each initial venue becomes a mini venue with its location and name.
            for(FourSquareVo.VenueVo v : venueVos){
                // MiniVenuesVo is an inner class, so each instance is created through the outer
                // fourSquareVo.
                FourSquareVo.MiniVenuesVo mini = fourSquareVo.new MiniVenuesVo();
                mini.setLocation(v.getLocation());
                mini.setName(v.getName());
                mMiniVenues.add(mini);
            }
            // The adapter is built only when arguments exist; without them both adapter and
            // mMiniVenues stay null.
            adapter = new AutoCompleteAdapter();
        }
        // The caller must set a target fragment implementing LocationDialogListener; any other
        // type fails this cast, and no target leaves listener null for the later selection
        // callback.
        listener = (LocationDialogListener) (getTargetFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = getActivity().getLayoutInflater().inflate(R.layout.v1_nearby_location_dialog, container, false);
        unbinder = ButterKnife.bind(this, content);

        // The header occupies list position 0, so item positions are shifted by one in the click
        // handler.
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.v1_listview_header_loading, null);

        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerLayout);

        // Slides the content up from one screen height below to its resting place; on a
        // 1920-pixel-tall screen translationY goes from 1920 to 0 over 500 ms.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(content, "translationY", activity.getResources().getDisplayMetrics().heightPixels,  0);

        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(translationAnim);
        moveSet.setDuration(500).start();

        // setupDialog runs after binding, so etLocation, listView and headerLayout exist when its
        // listeners attach.
        setupDialog();
        listView.setAdapter(adapter);

        return content;
    }

    public final void runGetFeedTask(boolean pullToFresh) {
        // Each call builds a new task from the current text, because an AsyncTask can execute only
        // once.
        autoCompleteTask = new FourSquareLocationAutoCompleteTask(activity, etLocation.getText().toString(), lat, lng, pullToFresh);
        autoCompleteTask.setListener(this);
        autoCompleteTask.execute();

        // Only the success callback or the next text change hides the spinner again.
        headerLayout.findViewById(R.id.listview_header_spinner).setVisibility(View.VISIBLE);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed and the window is sized to match the parent in both
        // directions, so the dialog covers the whole screen.
        Dialog dialog = new Dialog(activity, R.style.JUDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled on key release only; returning true stops the default dismiss,
                // so the slide-down animation plays first and the listener is notified.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissPopup();

                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    public final void setupDialog() {

        etLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every AsyncTask status is listed, so any existing task is cancelled and the
                // spinner hidden on each change, before afterTextChanged decides whether to start
                // a new search.
                if (
                        (autoCompleteTask != null) &&
                                (autoCompleteTask.getStatus() == AsyncTask.Status.PENDING ||
                                        autoCompleteTask.getStatus() == AsyncTask.Status.RUNNING || autoCompleteTask.getStatus() == AsyncTask.Status.FINISHED)
                        ) {
                    autoCompleteTask.cancel(true);
                    headerLayout.findViewById(R.id.listview_header_spinner).setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches start at three characters: "caf" starts a task, while "ca" only leaves
                // the previous task cancelled.
                if (s.length() > 2) {
                    runGetFeedTask(false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the loading header
                if (position < 1) {
                    return;
                }
                // Subtracts the header row: tapping position 3 selects mMiniVenues index 2.
                selectedVenue = mMiniVenues.get(position - 1);
                dismissPopup();
            }
        });
        // The spinner starts hidden until the first search runs.
        headerLayout.findViewById(R.id.listview_header_spinner).setVisibility(View.GONE);
    }

    public void dismissPopup() {

        // Slides the content down by its own measured height; the end listener runs only after the
        // 500 ms animation finishes.
        int popupHeight = content.getMeasuredHeight();
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(content, "translationY", popupHeight);
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(translationAnim);
        moveSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener is called after dismiss with the current selectedVenue, which is
                // null when back was pressed without a tap.
                dismiss();
                listener.onFinishSelectingLocation(selectedVenue);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        moveSet.setDuration(500).start();

    }

    @Override
    public void fourSquareTaskSuccessCallBack(FourSquareVo vo) {
        // Results are applied only when both the value object and its mini venue list are
        // non-null; otherwise the current list and spinner stay as they are.
        if (vo != null) {
            if(vo.getMiniVenues() != null){
                mMiniVenues.clear();
                // The old list is emptied, then the field is pointed at the result's list; the
                // cast requires getMiniVenues to return an ArrayList at runtime.
                mMiniVenues = (ArrayList<FourSquareVo.MiniVenuesVo>) vo.getMiniVenues();
                if (adapter != null) {
                    adapter = new AutoCompleteAdapter();
                }
                headerLayout.findViewById(R.id.listview_header_spinner).setVisibility(View.GONE);

                if (listView != null) {
                    // Setting the adapter again makes the list re-read mMiniVenues from the start.
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void fourSquareTaskErrorCallBack(String errorMessage) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view fields bound in onCreateView; the binding throws if unbound twice.
        unbinder.unbind();
    }

    /**
     * Implemented by the target fragment; vo is null when the dialog closes without a row being
     * tapped.
     */
    public interface LocationDialogListener {
        void onFinishSelectingLocation(FourSquareVo.MiniVenuesVo vo);
    }

    public class AutoCompleteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only venues; ListView places the header row on top and does not count it
            // here.
            return mMiniVenues.size();
        }

        @Override
        public FourSquareVo.MiniVenuesVo getItem(int position) {
            return mMiniVenues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0, so the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            LocationViewHolder holder;

            // Reuses a recycled row only if it carries a holder tag; otherwise inflates a new row
            // and caches its TextView in the tag so findViewById runs once per row view.
            if (convertView != null && convertView.getTag() != null) {
                rowView = convertView;
                holder = (LocationViewHolder) rowView.getTag();

            } else {
                rowView = LayoutInflater.from(activity).inflate(R.layout.v1_nearby_location_dialog_row, parent, false);
                TextView tvLocation = (TextView) rowView.findViewById(R.id.nearby_location_dialog_row_textview);
                holder = new LocationViewHolder(tvLocation);
                rowView.setTag(holder);
            }
            FourSquareVo.MiniVenuesVo vo = getItem(position);
            // Row text joins the venue name and address with " - "; every venue must have a
            // non-null location.
            holder.tvLocation.setText(vo.getName() + " - " + vo.getLocation().getAddress());

            return rowView;
        }

        public class LocationViewHolder {
            public final TextView tvLocation;
            public LocationViewHolder(TextView tvLocation) {
                this.tvLocation = tvLocation;
            }
        }
    }
}

/*
 * Screen that shows write-tag instructions and hosts the presenter. onCreateView records the
 * activity, builds the presenter with a navigator taken from a parent fragment or the activity,
 * and fills the instruction list from a string-array resource. Because onCreateView runs before
 * onStart, the presenter exists by the time onStart attaches this view, and onStop detaches it
 * again.
 */
package uk.obdadex.booster.core.ui.writeTag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.ui.provision.Adapters.CustomListViewAdapter;

public class WriteTagFragment extends Fragment implements WriteTagContract.View {


  private WriteTagContract.Presenter presenter;
  /**
   * Set in onCreateView before createPresenter, which passes it to the presenter and may cast it
   * to NavigatorProvider; onCreateAnimation also uses it.
   */
  private FragmentActivity activity_context;

  @Override
  public void onStart() {
    super.onStart();
    presenter.onAttachView(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.onDetachView();
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    // A nextAnim of 0 means no custom animation resource was given, so the default handling
    // applies and the touch flag below is not cleared here.
    if (nextAnim == 0) {
      return super.onCreateAnimation(transit, enter, nextAnim);
    }

    Animation animation = AnimationUtils.loadAnimation(activity_context, nextAnim);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Once the transition ends, FLAG_NOT_TOUCHABLE is removed so the window accepts touches
        // again.
        activity_context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    return animation;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Must come before createPresenter, which reads activity_context.
    activity_context = getActivity();

    presenter = createPresenter();

    View view = inflater.inflate(R.layout.fragment_write_tag, container, false);

    ListView list_instruction = view.findViewById(R.id.instructionWriteTagList);
    CustomListViewAdapter adapter = new CustomListViewAdapter(getContext(),
            R.array.instruction_write_tag_array);
    list_instruction.setAdapter(adapter);
    // Called after setAdapter so it works on the list's adapter items.
    UIUtils.setListViewHeightBasedOnItems(list_instruction);

    return view;
  }

  protected WriteTagContract.Presenter createPresenter() {
    WriteTagContract.Presenter presenter = new WriteTagPresenter(getContext(), activity_context);
    // The navigator is set before onStart attaches the view, so the presenter's first onAttachView
    // does not ask for addNavigator.
    presenter.setNavigator(getNavigator(presenter));
    return presenter;
  }

  protected WriteTagContract.Navigator getNavigator(WriteTagContract.Presenter presenter) {
    // A parent fragment implementing NavigatorProvider takes precedence over the activity; if
    // neither implements it, the IllegalStateException stops view creation.
    Fragment parent = getParentFragment();
    if (parent instanceof WriteTagContract.NavigatorProvider) {
      return ((WriteTagContract.NavigatorProvider) parent).getNavigator(presenter);
    }

    if (!(activity_context instanceof WriteTagContract.NavigatorProvider)) {
      throw new IllegalStateException(
          "Activity or parent Fragment must implement ListContract.NavigatorProvider");
    }
    return ((WriteTagContract.NavigatorProvider) activity_context).getNavigator(presenter);
  }

  @Override
  public void addNavigator() {

  }

  @Override
  public void showProgress() {

  }

  @Override
  public void hideProgress() {

  }

  @Override
  public void setWiFiName(String userSsid) {

  }

  @Override
  public void setWifiPassword(String wifiPassword) {

  }

  @Override
  public void setLocale(String local) {

  }

  @Override
  public void setTimezone(String timeZone) {

  }
}

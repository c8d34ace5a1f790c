package app.pager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import navigation.FlowKey;
import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.inject.BindingBuilder;
import app.inject.Dependencies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link PagerAdapter} whose pages are backed by {@link Presenter Presenters}.
 */
public abstract class ScreenPagerAdapter extends PagerAdapter {

  private final Presenter adapterParent;
  private final Dependencies registry;
  private final Context context;
  private final Activity activity;

  private PageStates pageStates = new PageStates();
  private Map<ScreenDefinition, Presenter> presentersByLocation = new HashMap<>();
  private Map<Presenter, ScreenDefinition> locationsByPresenter = new HashMap<>();

  private Presenter currentPresenter;

  /**
   * The parent is registered under "ppa:adapterParent" in a new BindingBuilder. Pages are created
   * with that registry's context, not the context passed in.
   */
  protected ScreenPagerAdapter(Context context, Presenter adapterParent) {
    if (adapterParent == null) {
      throw new IllegalArgumentException();
    }

    BindingBuilder parentRegistry = new BindingBuilder(context);
    parentRegistry.bind("ppa:adapterParent", Presenter.class, adapterParent);

    this.adapterParent = adapterParent;
    this.registry = parentRegistry;
    this.context = parentRegistry.getScope();
    this.activity = findActivity(context);
  }

  /**
   * Unwraps ContextWrapper layers until an Activity is found; throws IllegalArgumentException if
   * the chain ends without one.
   */
  private Activity findActivity(Context context) {
    Context c = context;
    while (!(c instanceof Activity)) {
      if (!(c instanceof ContextWrapper)) {
        throw new IllegalArgumentException();
      }
      c = ((ContextWrapper) c).getBaseContext();
    }
    return (Activity) c;
  }

  /**
   * Returns the {@link Presenter} whose view is displayed at the specified position, or
   * {@code null} if that page has not been instantiated.
   *
   * @param position index of the page of which its {@link Presenter} is to be returned
   * @return a {@link Presenter} or {@code null}
   */
  public Presenter getPresenter(int position) {
    ScreenDefinition location = createFragment(position);
    return location == null ? null : presentersByLocation.get(location);
  }

  @Override
  public final void startUpdate(ViewGroup container) {
    super.startUpdate(container);
  }

  @Override
  public final void finishUpdate(ViewGroup container) {
    super.finishUpdate(container);
  }

  /**
   * Creates the {@link Presenter} for the page at {@code position}. This method is invoked by
   * {@link #instantiateItem(ViewGroup, int)}; by default it lets the {@code location} create the
   * presenter.
   *
   * @param location The location for which the {@link Presenter} is to be created.
   * @param position The position of the page for which the {@link Presenter} is to be created.
   * @return a Presenter whose view will be used as the contents of the page at {@code position}
   */
  protected Presenter createPresenter(ScreenDefinition location, int position) {
    return location.createPresenter(context);
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    ScreenDefinition location = createFragment(position);
    // Locations are map keys, so their equals and hashCode decide page identity. Two positions
    // with equal locations cannot both be live at once.
    if (presentersByLocation.containsKey(location)) {
      throw new IllegalStateException("FlowKey " + location + " has already been instantiated. Consider overriding FlowKey.equals().");
    }

    Presenter presenter = createPresenter(location, position);
    if (presenter == null) {
      throw new IllegalStateException("Presenter required for location " + location);
    }

    // Both maps are updated together, so each live presenter maps to exactly one location and
    // back.
    presentersByLocation.put(location, presenter);
    locationsByPresenter.put(presenter, location);

    View view = LayoutInflater.from(container.getContext()).inflate(location.getLayoutResource(activity), container, false);
    container.addView(view);

    // The same bundle goes to create and attach, and destroyItem later saves into it. A page
    // recreated for an equal location therefore gets its earlier state back.
    Bundle state = pageStates.bundleFor(location);
    presenter.create((AppCompatActivity) activity, location, adapterParent, registry, state);
    presenter.attach(view, state);

    return presenter;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    Presenter presenter = (Presenter) object;
    ScreenDefinition location = locationsByPresenter.get(presenter);
    if (location == null) {
      throw new IllegalStateException();
    }

    // State is saved before the view is detached and the presenter destroyed.
    restorePresenterState(location, presenter);

    View view = presenter.getRootView();
    // A presenter without a view is dropped from the maps but is neither detached nor destroyed.
    if (view != null) {
      presenter.detach();
      presenter.destroy();
      container.removeView(view);
    }

    presentersByLocation.remove(location);
    locationsByPresenter.remove(presenter);
  }

  /**
   * Notifies the previous and the new primary presenter when the primary page changes.
   *
   * @see #onPresenterSelected(ViewGroup, int, Presenter)
   */
  @Override
  public final void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);

    // object may be null; the null checks below keep a null presenter from being added as a child.
    Presenter presenter = (Presenter) object;
    if (presenter != currentPresenter) {
      // The old presenter loses primary status and leaves the parent before the switch. The new
      // one is reported to onPresenterSelected before it becomes primary and a child.
      if (currentPresenter instanceof PrimaryAware) {
        ((PrimaryAware) currentPresenter).setPrimary(false);
      }

      if (currentPresenter != null) {

        adapterParent.detachPresenter(currentPresenter);
      }

      currentPresenter = presenter;
      onPresenterSelected(container, position, presenter);

      if (currentPresenter instanceof PrimaryAware) {
        ((PrimaryAware) currentPresenter).setPrimary(true);
      }

      if (currentPresenter != null) {
        adapterParent.attachPresenter(currentPresenter);
      }
    }
  }

  protected void onPresenterSelected(ViewGroup container, int position, Presenter presenter) {

  }

  /**
   * Returns the location's current index by equals. POSITION_NONE is returned when the presenter
   * is unknown or its location is gone, and ViewPager then destroys that page.
   */
  @Override
  public final int getItemPosition(Object object) {
    Presenter presenter = (Presenter) object;
    ScreenDefinition location = locationsByPresenter.get(presenter);
    if (location != null) {
      int count = getCount();
      for (int p = 0; p < count; ++p) {
        if (location.equals(createFragment(p))) {
          return p;
        }
      }
    }
    return POSITION_NONE;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == ((Presenter) object).getRootView();
  }

  /**
   * Pruning runs after super. destroyItem calls made during the ViewPager update save bundles for
   * removed locations, and pruning afterwards drops them.
   */
  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    pruneStates();
  }

  private void pruneStates() {
    List<ScreenDefinition> locations = currentLocations();
    pageStates.retainLocations(locations);
  }

  private List<ScreenDefinition> currentLocations() {
    List<ScreenDefinition> locations = new ArrayList<ScreenDefinition>();
    int count = getCount();
    for (int i = 0; i < count; ++i) {
      locations.add(createFragment(i));
    }
    return locations;
  }

  @Override
  public final Parcelable saveState() {
    // Live presenters write into their bundles first. The returned object is the adapter's own
    // PageStates, not a copy.
    saveAllPresenterStates();
    pageStates.extraState = saveExtraState();
    return pageStates;
  }

  private void saveAllPresenterStates() {
    for (Map.Entry<ScreenDefinition, Presenter> entry : presentersByLocation.entrySet()) {
      restorePresenterState(entry.getKey(), entry.getValue());
    }
  }

  protected Parcelable saveExtraState() {
    return null;
  }

  @Override
  public final void restoreState(Parcelable state, ClassLoader loader) {
    // state must be a PageStates produced by saveState; it replaces the current page states
    // outright.
    pageStates = (PageStates) state;
    restoreExtraState(pageStates.extraState, loader);
  }

  protected void restoreExtraState(Parcelable extraState, ClassLoader loader) {
  }

  // Saves the presenter's state into the state bundle of its page.
  private void restorePresenterState(ScreenDefinition location, Presenter presenter) {
    presenter.saveState(pageStates.bundleFor(location));
  }

  protected abstract ScreenDefinition createFragment(int position);

  private static final class PageStates implements Parcelable {

    /**
     * Restored keys are locations rebuilt from the parcel, so lookups after a restore only match
     * if ScreenDefinition equality is value-based.
     */
    private final Map<ScreenDefinition, Bundle> bundles = new HashMap<>();
    private Parcelable extraState;

    private PageStates() {
    }

    /**
     * Reads the layout writeToParcel writes: the count, then location and bundle pairs, then
     * extraState.
     */
    PageStates(Parcel in, ClassLoader classLoader) {
      int size = in.readInt();
      for (int i = 0; i < size; i++) {
        bundles.put(
            (ScreenDefinition) FlowKey.fromParcelable(in.readParcelable(classLoader)),
            in.readBundle(classLoader)
        );
      }
      extraState = in.readParcelable(classLoader);
    }

    /**
     * Never returns null. A missing bundle is created and stored, so writes into it persist.
     */
    public Bundle bundleFor(ScreenDefinition location) {
      Bundle b = bundles.get(location);
      if (b == null) {
        b = new Bundle();
        bundles.put(location, b);
      }
      return b;
    }

    public void retainLocations(List<ScreenDefinition> locations) {
      // Uses equals on the keys, so only bundles for locations equal to a current position
      // survive.
      bundles.keySet().retainAll(locations);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(bundles.size());
      for (Map.Entry<ScreenDefinition, Bundle> entry : bundles.entrySet()) {
        parcel.writeParcelable(FlowKey.toParcelable(entry.getKey()), 0);
        parcel.writeBundle(entry.getValue());
      }
      parcel.writeParcelable(extraState, 0);
    }

    public static final Creator<PageStates> CREATOR = new ClassLoaderCreator<PageStates>() {
      @Override
      public PageStates createFromParcel(Parcel source) {
        return createFromParcel(source, null);
      }

      @Override
      public PageStates createFromParcel(Parcel source, ClassLoader loader) {
        return new PageStates(source, loader);
      }

      @Override
      public PageStates[] newArray(int size) {
        return new PageStates[size];
      }
    };
  }
}

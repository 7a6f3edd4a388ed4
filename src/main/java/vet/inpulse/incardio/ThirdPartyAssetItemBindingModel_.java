/*
 * Holds four text values for one list row shown by the third_party_asset_item layout, and pushes
 * them into that layout's data-binding variables when a RecyclerView row is bound. Setters call
 * onMutation and return the same instance so calls can be chained. addTo, handlePreBind and
 * handlePostBind together check that the state has not changed since the model was added to a
 * controller. equals and hashCode cover the four texts and which listeners are present, which lets
 * the controller tell whether a row needs rebinding. reset clears all of them so the instance can
 * be reused.
 */
package vet.inpulse.incardio;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class ThirdPartyAssetItemBindingModel_ extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingHolder>, ThirdPartyAssetItemBindingModelBuilder {
  /**
   * Invoked from handlePostBind after each bind, and null means no callback; only its null or
   * non-null status counts in equals and hashCode.
   */
  private OnModelBoundListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Invoked from unbind once the superclass unbind has finished.
   */
  private OnModelUnboundListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Null is allowed: it is handed to the layout as is and counts as equal only to another null.
   */
  private CharSequence assetName;

  private CharSequence author;

  private CharSequence license;

  private CharSequence source;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the superclass has added the model, so the debug check records the state that
    // must hold from here until binding.
    addWithDebugValidation(controller);
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    if (!binding.setVariable(vet.inpulse.incardio.BR.assetName, assetName)) {
      throw new IllegalStateException("The attribute assetName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(vet.inpulse.incardio.BR.author, author)) {
      throw new IllegalStateException("The attribute author was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(vet.inpulse.incardio.BR.license, license)) {
      throw new IllegalStateException("The attribute license was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(vet.inpulse.incardio.BR.source, source)) {
      throw new IllegalStateException("The attribute source was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    if (!(previousModel instanceof ThirdPartyAssetItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    ThirdPartyAssetItemBindingModel_ that = (ThirdPartyAssetItemBindingModel_) previousModel;
    // Null-aware inequality: two nulls count as equal, and one null against a value counts as a
    // change.
    if ((assetName != null ? !assetName.equals(that.assetName) : that.assetName != null)) {
      binding.setVariable(vet.inpulse.incardio.BR.assetName, this.assetName);
    }
    if ((author != null ? !author.equals(that.author) : that.author != null)) {
      binding.setVariable(vet.inpulse.incardio.BR.author, this.author);
    }
    if ((license != null ? !license.equals(that.license) : that.license != null)) {
      binding.setVariable(vet.inpulse.incardio.BR.license, this.license);
    }
    if ((source != null ? !source.equals(that.source) : that.source != null)) {
      binding.setVariable(vet.inpulse.incardio.BR.source, this.source);
    }
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ onBind(
      OnModelBoundListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener) {
    // onMutation runs before the field is written, so the superclass sees the change before the
    // state differs.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ onUnbind(
      OnModelUnboundListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ assetName(CharSequence assetName) {
    onMutation();
    this.assetName = assetName;
    return this;
  }

  public CharSequence assetName() {
    return assetName;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ author(CharSequence author) {
    onMutation();
    this.author = author;
    return this;
  }

  public CharSequence author() {
    return author;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ license(CharSequence license) {
    onMutation();
    this.license = license;
    return this;
  }

  public CharSequence license() {
    return license;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ source(CharSequence source) {
    onMutation();
    this.source = source;
    return this;
  }

  public CharSequence source() {
    return source;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
    // Compares the current state with the one recorded by addTo; the message names the window in
    // which a change would have happened.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The listener runs after the variables have been set; the following check catches a listener,
    // or the bind itself, that changed the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DataBindingHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void unbind(DataBindingHolder object) {
    // Superclass unbind runs first, so the listener is called only after that cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ spanSizeOverride(SpanSizeOverrideCallback spanSizeCallback) {
    return this;
  }

  @Override
  public ThirdPartyAssetItemBindingModel_ reset() {
    // Listeners and all four texts are cleared before the superclass reset, so a reused instance
    // starts from its freshly built state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    this.assetName = null;
    this.author = null;
    this.license = null;
    this.source = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof ThirdPartyAssetItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ThirdPartyAssetItemBindingModel_ that = (ThirdPartyAssetItemBindingModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (assetName != null ? !assetName.equals(that.assetName) : that.assetName != null) {
      return false;
    }
    if (author != null ? !author.equals(that.author) : that.author != null) {
      return false;
    }
    if (license != null ? !license.equals(that.license) : that.license != null) {
      return false;
    }
    if (source != null ? !source.equals(that.source) : that.source != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds each field in with the usual 31 multiplier, and listeners add 1 or 0 by presence.
    // Example: with all eight extra fields null, every step adds 0 and the result is
    // super.hashCode() multiplied by 31 eight times, wrapping on int overflow.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (assetName != null ? assetName.hashCode() : 0);
    result = 31 * result + (author != null ? author.hashCode() : 0);
    result = 31 * result + (license != null ? license.hashCode() : 0);
    result = 31 * result + (source != null ? source.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ThirdPartyAssetItemBindingModel_{"
        + "assetName=" + assetName
        + ", author=" + author
        + ", license=" + license
        + ", source=" + source
        + "}"
        + super.toString();
  }

  @Override
  public int getDefaultLayout() {
    return vet.inpulse.incardio.R.layout.third_party_asset_item;
  }
}

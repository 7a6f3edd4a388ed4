/*
 * Connects the whatsnew_root layout to its binding class for the data binding runtime, and chains
 * to the base adapters mapper for every other lookup. A layout resource id is first mapped to a
 * local constant, then checked against the root view's tag before WhatsnewRootBindingImpl is
 * built. Reverse lookups go from a tag string to a layout id and from a property id to a name.
 */
package vet.inpulse.android.whatsnew;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vet.inpulse.android.whatsnew.databinding.WhatsnewRootBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks
   * an unknown layout.
   */
  private static final int LAYOUT_WHATSNEWROOT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(WhatsNewResources.layout.whatsnew_root, LAYOUT_WHATSNEWROOT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new  ArrayList<DataBinderMapper>(1);
    // Supplies the base adapters mapper so that the runtime can also resolve bindings this mapper
    // does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts that are not in the lookup fall through and return null, leaving the lookup to other
    // mappers.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WHATSNEWROOT: {
          // The tag must match exactly; a view from another configuration of the layout with a
          // different tag fails here and does not return null.
          if ("layout/whatsnew_root_0".equals(tag)) {
            return new WhatsnewRootBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for whatsnew_root is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For multi-view layouts only the first view's tag is checked; every path then returns null,
    // because no multi-root layout is mapped here.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown and null tags both give 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id gives null from the SparseArray.
    return InnerBrLookup.sKeys.get(localId);
  }

  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      // This tag is the inverse of the string that getDataBinder compares against; the two must
      // stay identical.
      sKeys.put("layout/whatsnew_root_0", WhatsNewResources.layout.whatsnew_root);
    }

    private InnerLayoutIdLookup() {}
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {}
  }
}

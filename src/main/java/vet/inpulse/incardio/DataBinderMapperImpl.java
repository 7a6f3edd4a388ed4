/*
 * Connects this app's 35 data binding layouts to their binding classes and answers the reverse
 * lookups that the data binding library asks a mapper for. A request to bind a view arrives with
 * an Android layout resource ID. INTERNAL_LAYOUT_ID_LOOKUP turns that ID into a small local
 * constant, a switch on the constant checks the view's tag, and the matching BindingImpl is built.
 * getLayoutId goes the other way, from a tag string to a resource ID, through InnerLayoutIdLookup,
 * and convertBrIdToString turns a numeric property ID into its name through InnerBrLookup. All
 * three tables are filled in static initializers when the classes load and are only read
 * afterwards.
 */
package vet.inpulse.incardio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the app module's layouts. collectDependencies names three further mappers that cover
 * layouts not handled here, and getDataBinder returns null for those layouts so another mapper can
 * answer. Adding a layout means adding a constant, a put in the static block, a switch case, and a
 * tag entry in InnerLayoutIdLookup, all kept in step.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  /**
   * Local layout indices run from 1 to 35 with no gaps. Numbering starts at 1 because
   * SparseIntArray.get returns 0 for a missing key, so 0 can only mean "not a layout of this
   * module".
   */
  private static final int LAYOUT_ABOUTFRAGMENT = 1;

  private static final int LAYOUT_ACQUISITIONACTIVITY = 2;

  private static final int LAYOUT_ACTIVITYACCOUNT = 3;

  private static final int LAYOUT_ACTIVITYLOGOPICK = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 6;

  private static final int LAYOUT_DRAWERHEADER = 7;

  private static final int LAYOUT_ESTABLISHMENTEDIT = 8;

  private static final int LAYOUT_ESTABLISHMENTITEM = 9;

  private static final int LAYOUT_EXAMEDIT = 10;

  private static final int LAYOUT_EXAMITEM = 11;

  private static final int LAYOUT_FRAGMENTDATABASEDUMP = 12;

  private static final int LAYOUT_FRAGMENTREPORTREQUEST = 13;

  private static final int LAYOUT_FRAGMENTSYNCSTATUS = 14;

  private static final int LAYOUT_LOGINSCREEN = 15;

  private static final int LAYOUT_ORGANIZATIONCHOOSER = 16;

  private static final int LAYOUT_ORGANIZATIONITEM = 17;

  private static final int LAYOUT_OWNEREDIT = 18;

  private static final int LAYOUT_OWNERITEM = 19;

  private static final int LAYOUT_PATIENTEDIT = 20;

  private static final int LAYOUT_PATIENTITEM = 21;

  private static final int LAYOUT_PENDINGDEBTDIALOGFRAGMENT = 22;

  private static final int LAYOUT_PICKDIALOG = 23;

  private static final int LAYOUT_RECYCLERVIEWLOADING = 24;

  private static final int LAYOUT_REPORTCANCELEDITEM = 25;

  private static final int LAYOUT_REPORTREQUESTEDITEM = 26;

  private static final int LAYOUT_REPORTSUCCESSITEM = 27;

  private static final int LAYOUT_SIMPLELOGITEM = 28;

  private static final int LAYOUT_SIMPLETEXTITEM = 29;

  private static final int LAYOUT_TELEMEDICINECENTERITEM = 30;

  private static final int LAYOUT_THIRDPARTYASSETITEM = 31;

  private static final int LAYOUT_THIRDPARTYLIBRARYITEM = 32;

  private static final int LAYOUT_VETEDIT = 33;

  private static final int LAYOUT_VETITEM = 34;

  private static final int LAYOUT_WELCOMESCREEN = 35;

  /**
   * Keyed by R.layout resource ID, valued by the local constants above. The capacity of 35 matches
   * the 35 puts in the static block, so the array is filled without growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Each put ties one resource ID to its local constant. A resource missing here reads back as
    // 0, and getDataBinder then returns null for it even if a switch case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.about_fragment, LAYOUT_ABOUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.acquisition_activity, LAYOUT_ACQUISITIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.activity_account, LAYOUT_ACTIVITYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.activity_logo_pick, LAYOUT_ACTIVITYLOGOPICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.drawer_header, LAYOUT_DRAWERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.establishment_edit, LAYOUT_ESTABLISHMENTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.establishment_item, LAYOUT_ESTABLISHMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.exam_edit, LAYOUT_EXAMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.exam_item, LAYOUT_EXAMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.fragment_database_dump, LAYOUT_FRAGMENTDATABASEDUMP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.fragment_report_request, LAYOUT_FRAGMENTREPORTREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.fragment_sync_status, LAYOUT_FRAGMENTSYNCSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.login_screen, LAYOUT_LOGINSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.organization_chooser, LAYOUT_ORGANIZATIONCHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.organization_item, LAYOUT_ORGANIZATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.owner_edit, LAYOUT_OWNEREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.owner_item, LAYOUT_OWNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.patient_edit, LAYOUT_PATIENTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.patient_item, LAYOUT_PATIENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.pending_debt_dialog_fragment, LAYOUT_PENDINGDEBTDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.pick_dialog, LAYOUT_PICKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.recycler_view_loading, LAYOUT_RECYCLERVIEWLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.report_canceled_item, LAYOUT_REPORTCANCELEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.report_requested_item, LAYOUT_REPORTREQUESTEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.report_success_item, LAYOUT_REPORTSUCCESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.simple_log_item, LAYOUT_SIMPLELOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.simple_text_item, LAYOUT_SIMPLETEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.telemedicine_center_item, LAYOUT_TELEMEDICINECENTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.third_party_asset_item, LAYOUT_THIRDPARTYASSETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.third_party_library_item, LAYOUT_THIRDPARTYLIBRARYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.vet_edit, LAYOUT_VETEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.vet_item, LAYOUT_VETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vet.inpulse.incardio.R.layout.welcome_screen, LAYOUT_WELCOMESCREEN);
  }

  /**
   * Names the other mappers the library should also consult. This mapper itself covers only
   * layouts in the vet.inpulse.incardio R class.
   */
  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below. A new list, with new mapper instances, is
    // built on every call.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
    result.add(new vet.inpulse.android.whatsnew.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any resource ID not put in the static block gives 0. For example, a layout owned by a
    // dependency mapper gives 0, so the whole block is skipped and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here. A view with no tag from
      // some other module's layout therefore never reaches the throw below.
      final Object tag = view.getTag();
      // For this module's layouts, a null tag is a hard failure rather than a null result. It
      // throws before the switch is reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUTFRAGMENT: {
          // The literal goes on the left of equals, so a tag that is not a String, or a String
          // with a different suffix, simply compares false. Such a tag then leads to the
          // IllegalArgumentException below instead of a ClassCastException.
          if ("layout/about_fragment_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.AboutFragmentBindingImpl(component, view);
          }
          // The message carries the received tag, so a mismatch between the layout and the view
          // that was passed in shows its actual value.
          throw new IllegalArgumentException("The tag for about_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACQUISITIONACTIVITY: {
          if ("layout/acquisition_activity_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.AcquisitionActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for acquisition_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNT: {
          if ("layout/activity_account_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ActivityAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGOPICK: {
          if ("layout/activity_logo_pick_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ActivityLogoPickBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_logo_pick is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWERHEADER: {
          if ("layout/drawer_header_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.DrawerHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ESTABLISHMENTEDIT: {
          if ("layout/establishment_edit_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.EstablishmentEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for establishment_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ESTABLISHMENTITEM: {
          if ("layout/establishment_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.EstablishmentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for establishment_item is invalid. Received: " + tag);
        }
        // Every case follows the same shape. The one accepted tag builds the binding and any other
        // tag throws, so only one tag string per layout is ever accepted here.
        case  LAYOUT_EXAMEDIT: {
          if ("layout/exam_edit_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ExamEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for exam_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_EXAMITEM: {
          if ("layout/exam_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ExamItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for exam_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATABASEDUMP: {
          if ("layout/fragment_database_dump_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.FragmentDatabaseDumpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_database_dump is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTREQUEST: {
          if ("layout/fragment_report_request_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.FragmentReportRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_request is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSYNCSTATUS: {
          if ("layout/fragment_sync_status_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.FragmentSyncStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sync_status is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINSCREEN: {
          if ("layout/login_screen_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.LoginScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ORGANIZATIONCHOOSER: {
          if ("layout/organization_chooser_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.OrganizationChooserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for organization_chooser is invalid. Received: " + tag);
        }
        case  LAYOUT_ORGANIZATIONITEM: {
          if ("layout/organization_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.OrganizationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for organization_item is invalid. Received: " + tag);
        }
        case  LAYOUT_OWNEREDIT: {
          if ("layout/owner_edit_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.OwnerEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for owner_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_OWNERITEM: {
          if ("layout/owner_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.OwnerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for owner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PATIENTEDIT: {
          if ("layout/patient_edit_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.PatientEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for patient_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_PATIENTITEM: {
          if ("layout/patient_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.PatientItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for patient_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PENDINGDEBTDIALOGFRAGMENT: {
          if ("layout/pending_debt_dialog_fragment_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.PendingDebtDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pending_debt_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKDIALOG: {
          if ("layout/pick_dialog_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.PickDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pick_dialog is invalid. Received: " + tag);
        }
        // The binding constructor gets the same component and view that came in. No other state of
        // this mapper is passed to it.
        case  LAYOUT_RECYCLERVIEWLOADING: {
          if ("layout/recycler_view_loading_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.RecyclerViewLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_view_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTCANCELEDITEM: {
          if ("layout/report_canceled_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ReportCanceledItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_canceled_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTREQUESTEDITEM: {
          if ("layout/report_requested_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ReportRequestedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_requested_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTSUCCESSITEM: {
          if ("layout/report_success_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ReportSuccessItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_success_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLELOGITEM: {
          if ("layout/simple_log_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.SimpleLogItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_log_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLETEXTITEM: {
          if ("layout/simple_text_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.SimpleTextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TELEMEDICINECENTERITEM: {
          if ("layout/telemedicine_center_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.TelemedicineCenterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for telemedicine_center_item is invalid. Received: " + tag);
        }
        case  LAYOUT_THIRDPARTYASSETITEM: {
          if ("layout/third_party_asset_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ThirdPartyAssetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for third_party_asset_item is invalid. Received: " + tag);
        }
        case  LAYOUT_THIRDPARTYLIBRARYITEM: {
          if ("layout/third_party_library_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.ThirdPartyLibraryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for third_party_library_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VETEDIT: {
          if ("layout/vet_edit_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.VetEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vet_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_VETITEM: {
          if ("layout/vet_item_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.VetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vet_item is invalid. Received: " + tag);
        }
        // This is the last of the 35 cases, one for each local constant. A localizedLayoutId above
        // 0 that matched no case would fall out of the switch to return null.
        case  LAYOUT_WELCOMESCREEN: {
          if ("layout/welcome_screen_0".equals(tag)) {
            return new vet.inpulse.incardio.databinding.WelcomeScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for welcome_screen is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, meaning the resource ID is not one of this module's
    // layouts.
    return null;
  }

  /**
   * Overload for layouts whose root spans several views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always a valid
    // index.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view overload. A layout from another module gives 0 and
    // returns null straight away.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for null. No case constructs a binding from
      // several views, so a known layout with a tagged first view still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a tag string back into an R.layout resource ID. For example, "layout/vet_item_0" gives
   * R.layout.vet_item, while null or any tag not in InnerLayoutIdLookup gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes before the map lookup, so a null tag returns 0 without consulting the
    // table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null from the HashMap. That null is turned into 0 here rather than
    // unboxed, which would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding property ID into its name through InnerBrLookup. For example, 24 gives
   * "name" and 0 gives "_all", while an ID outside 0 to 38 gives null because SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Binding property IDs 0 to 38, each paired with its property name. After "_all" at 0 the names
   * run in alphabetical order, so a property added later shifts the numbers of every name after
   * it.
   */
  public static class InnerBrLookup {
    /**
     * The capacity of 39 equals the number of puts, one for each ID from 0 to 38.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(39);

    static {
      // ID 0 is "_all". It sits apart from the alphabetical run that starts at 1 with
      // "analystName".
      sKeys.put(0, "_all");
      sKeys.put(1, "analystName");
      sKeys.put(2, "assetName");
      sKeys.put(3, "author");
      sKeys.put(4, "breedName");
      sKeys.put(5, "cancelComments");
      sKeys.put(6, "cancelCommentsVisibility");
      sKeys.put(7, "cancelListener");
      sKeys.put(8, "cancelReason");
      sKeys.put(9, "checkVisibility");
      sKeys.put(10, "clickListener");
      sKeys.put(11, "color");
      sKeys.put(12, "comments");
      sKeys.put(13, "conclusion");
      sKeys.put(14, "crmv");
      sKeys.put(15, "date");
      sKeys.put(16, "email");
      sKeys.put(17, "establishmentName");
      sKeys.put(18, "invalidationToken");
      // Names are stored exactly as written, including the "is" prefix, so convertBrIdToString(19)
      // returns "isClickable" and not "clickable".
      sKeys.put(19, "isClickable");
      sKeys.put(20, "itemClickListener");
      sKeys.put(21, "libraryName");
      sKeys.put(22, "license");
      sKeys.put(23, "link");
      sKeys.put(24, "name");
      sKeys.put(25, "onItemClickListener");
      sKeys.put(26, "openChatListener");
      sKeys.put(27, "openReportListener");
      sKeys.put(28, "organizationName");
      sKeys.put(29, "ownerName");
      sKeys.put(30, "patientName");
      sKeys.put(31, "phone");
      sKeys.put(32, "refCode");
      sKeys.put(33, "reportDate");
      sKeys.put(34, "selected");
      sKeys.put(35, "source");
      sKeys.put(36, "statusDrawable");
      sKeys.put(37, "telemedicineCenter");
      // 38 is the highest ID. convertBrIdToString returns null for anything above it.
      sKeys.put(38, "text");
    }

    /**
     * The private constructor leaves the static sKeys table as the only way to use this class.
     */
    private InnerBrLookup() {}
  }

  /**
   * Inverse of the tag checks in getDataBinder, taking each tag string back to its resource ID.
   * Each key here has to match the literal in the corresponding switch case character for
   * character, or getLayoutId and getDataBinder disagree about which tags are valid.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Keyed by the full tag, including the "layout/" prefix and the "_0" suffix. Lookups are exact
     * String matches, so a tag without the suffix returns null from this map and 0 from
     * getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // Each entry pairs the tag accepted by one switch case with the same R.layout ID that
      // INTERNAL_LAYOUT_ID_LOOKUP maps to that case. This closes the loop from tag to ID to
      // binding.
      sKeys.put("layout/about_fragment_0", vet.inpulse.incardio.R.layout.about_fragment);
      sKeys.put("layout/acquisition_activity_0", vet.inpulse.incardio.R.layout.acquisition_activity);
      sKeys.put("layout/activity_account_0", vet.inpulse.incardio.R.layout.activity_account);
      sKeys.put("layout/activity_logo_pick_0", vet.inpulse.incardio.R.layout.activity_logo_pick);
      sKeys.put("layout/activity_main_0", vet.inpulse.incardio.R.layout.activity_main);
      sKeys.put("layout/activity_web_view_0", vet.inpulse.incardio.R.layout.activity_web_view);
      sKeys.put("layout/drawer_header_0", vet.inpulse.incardio.R.layout.drawer_header);
      sKeys.put("layout/establishment_edit_0", vet.inpulse.incardio.R.layout.establishment_edit);
      sKeys.put("layout/establishment_item_0", vet.inpulse.incardio.R.layout.establishment_item);
      sKeys.put("layout/exam_edit_0", vet.inpulse.incardio.R.layout.exam_edit);
      sKeys.put("layout/exam_item_0", vet.inpulse.incardio.R.layout.exam_item);
      sKeys.put("layout/fragment_database_dump_0", vet.inpulse.incardio.R.layout.fragment_database_dump);
      sKeys.put("layout/fragment_report_request_0", vet.inpulse.incardio.R.layout.fragment_report_request);
      sKeys.put("layout/fragment_sync_status_0", vet.inpulse.incardio.R.layout.fragment_sync_status);
      sKeys.put("layout/login_screen_0", vet.inpulse.incardio.R.layout.login_screen);
      sKeys.put("layout/organization_chooser_0", vet.inpulse.incardio.R.layout.organization_chooser);
      sKeys.put("layout/organization_item_0", vet.inpulse.incardio.R.layout.organization_item);
      sKeys.put("layout/owner_edit_0", vet.inpulse.incardio.R.layout.owner_edit);
      sKeys.put("layout/owner_item_0", vet.inpulse.incardio.R.layout.owner_item);
      sKeys.put("layout/patient_edit_0", vet.inpulse.incardio.R.layout.patient_edit);
      sKeys.put("layout/patient_item_0", vet.inpulse.incardio.R.layout.patient_item);
      sKeys.put("layout/pending_debt_dialog_fragment_0", vet.inpulse.incardio.R.layout.pending_debt_dialog_fragment);
      sKeys.put("layout/pick_dialog_0", vet.inpulse.incardio.R.layout.pick_dialog);
      sKeys.put("layout/recycler_view_loading_0", vet.inpulse.incardio.R.layout.recycler_view_loading);
      sKeys.put("layout/report_canceled_item_0", vet.inpulse.incardio.R.layout.report_canceled_item);
      sKeys.put("layout/report_requested_item_0", vet.inpulse.incardio.R.layout.report_requested_item);
      sKeys.put("layout/report_success_item_0", vet.inpulse.incardio.R.layout.report_success_item);
      sKeys.put("layout/simple_log_item_0", vet.inpulse.incardio.R.layout.simple_log_item);
      sKeys.put("layout/simple_text_item_0", vet.inpulse.incardio.R.layout.simple_text_item);
      sKeys.put("layout/telemedicine_center_item_0", vet.inpulse.incardio.R.layout.telemedicine_center_item);
      sKeys.put("layout/third_party_asset_item_0", vet.inpulse.incardio.R.layout.third_party_asset_item);
      sKeys.put("layout/third_party_library_item_0", vet.inpulse.incardio.R.layout.third_party_library_item);
      sKeys.put("layout/vet_edit_0", vet.inpulse.incardio.R.layout.vet_edit);
      sKeys.put("layout/vet_item_0", vet.inpulse.incardio.R.layout.vet_item);
      // 35 entries, the same count as the layout constants. A layout missing here would still bind
      // through getDataBinder but would give 0 from getLayoutId.
      sKeys.put("layout/welcome_screen_0", vet.inpulse.incardio.R.layout.welcome_screen);
    }

    /**
     * The private constructor keeps this a holder for its static map only.
     */
    private InnerLayoutIdLookup() {}
  }
}

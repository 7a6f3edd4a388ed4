/*
 * Packs several roles into one class whose constructor picks a kind and fills six untyped slots,
 * after which each method casts those slots to the types its role needs. Kind 0 tracks an index
 * and offset with a nearby-index window, kind 1 holds a state with an animatable and a list, kinds
 * 2 and 3 are row cursors over a scan index and a tree index, kind 4 drives pointer input through
 * a root node, kind 6 assembles an identity-provider response, and the int constructor's default
 * branch prepares a browser VIEW intent. A method must only be called on an instance whose kind
 * set up the slots it reads, or its casts fail.
 */
package app.model;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.compose.ui.node.a_2;

import app.animation.AnimatableFactory;
import app.browser.ActivityOptionsApi34;
import app.browser.ActivityOptionsFactory;
import app.browser.LocaleApi24;
import app.collection.LongSparseArray;
import app.compose.internal.NearestRangeState;
import app.errors.Errors;
import app.geometry.Offset;
import app.idp.AuthException;
import app.idp.AuthProviders;
import app.idp.IdpResponse;
import app.idp.data.User;
import app.index.BaseIndex;
import app.index.Cursor;
import app.index.ScanIndex;
import app.index.TreeIndex;
import app.input.PointerEventBatch;
import app.input.pointer.HitPathTracker;
import app.input.pointer.PointerChange;
import app.input.pointer.PointerChanges;
import app.input.pointer.PointerNode;
import app.input.pointer.PositionCalculator;
import app.layout.HitTestResult;
import app.layout.NodeCoordinator;
import app.layout.NodeDefaults;
import app.result.Row;
import app.result.SearchRow;
import app.runtime.MutableIntState;
import app.runtime.MutableState;
import app.runtime.StateFactory;
import app.runtime.collection.MutableVector;
import app.text.ErrorMessageFormatter;
import app.work.model.CompositeHolder;

import com.google.firebase.auth.AuthCredential;

import io.ktor.utils.io.internal.u_2;
import io.sentry.J0_2;
import io.sentry.X0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.h2.engine.Session;

public final class StateMachine implements Cursor {

  /**
   * Fixed by the constructor; get, next, previous and getSearchRow switch on it, treating 2 as the
   * scan cursor and every other value as the tree cursor.
   */
  public final int kind;

  /**
   * Kind 0: lower index state; 1: the state; 2: the scan index; 3: the tree index; 4: the root
   * node; 6: the provider user; default int kind: the intent.
   */
  public Object primary;

  /**
   * Kind 0: upper index state; 2: current row; 3: current tree node; 4: the CompositeHolder; 6:
   * the credential; buildIntent: the color holder.
   */
  public Object secondary;

  /**
   * Kind 2: multi-version mode; 3: not-yet-started marker; 4: drain-in-progress guard;
   * buildIntent: instant-apps setting; buildCredential: the value passed into IdpResponse.
   */
  public boolean flag;

  /**
   * Kind 0: the NearestRangeState; 2: pending-row iterator; 3: upper bound; 4: hit collector;
   * buildIntent: extra headers bundle; buildCredential: the secret.
   */
  public Object tertiary;

  /**
   * Kind 1: the list; 2: the session; 3: lower bound; 4: the event-source holder; buildIntent:
   * ActivityOptions; buildCredential: the token.
   */
  public Object quaternary;

  /**
   * Flag starts true, so the first next() checks the start node against the lower bound instead of
   * moving past it.
   */
  public StateMachine(TreeIndex pendingClosure, u_2 initialQueue, SearchRow range, SearchRow discardRange) {
    this.kind = 3;
    this.primary = pendingClosure;
    this.secondary = initialQueue;
    this.quaternary = range;
    this.tertiary = discardRange;
    this.flag = true;
  }

  // In-order successor of a tree node: leftmost node of the right subtree, else the first ancestor reached from its left side
  public static u_2 successor(u_2 node) {
    if (node == null) {
      return null;
    }
    // Link c is followed as the right child, b as the left child and d as the parent, the same
    // links previous() uses in mirror image.
    u_2 right = (u_2) node.c;
    if (right != null) {
      u_2 left = (u_2) right.b;
      while (true) {
        u_2 current = right;
        right = left;
        // When the left links run out, the last node visited is the leftmost node of the right
        // subtree.
        if (right == null) {
          return current;
        }
        left = (u_2) right.b;
      }
    }
    u_2 parent = (u_2) node.d;
    while (true) {
      u_2 child = node;
      node = parent;
      // Climbing stops at the first ancestor whose right link is not the child just left; a null
      // parent means node was last in order, so null is returned.
      if (node == null || child != (u_2) node.c) {
        return node;
      }
      parent = (u_2) node.d;
    }
  }

  /**
   * Fills the VIEW intent from the int constructor with Custom Tabs extras and returns it paired
   * with an options bundle, which stays null below API 34 when no ActivityOptions were set.
   */
  public io.sentry.internal.debugmeta.c_2 buildIntent() {
    Intent intent = (Intent) primary;
    // The session key is added with a null binder only when missing, so the extra is always
    // present; an existing session value is kept.
    if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
      Bundle extras = new Bundle();
      extras.putBinder("android.support.customtabs.extra.SESSION", null);
      intent.putExtras(extras);
    }
    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", flag);
    Integer color = (Integer) ((J0_2) secondary).b;
    Bundle colorSchemeBundle = new Bundle();
    // A null color leaves the bundle empty, so putExtras adds no toolbar color.
    if (color != null) {
      colorSchemeBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);
    }
    intent.putExtras(colorSchemeBundle);
    // Merged after the session, instant-apps and color extras, so matching keys replace them; the
    // share-state extra put next overrides any share state in this bundle.
    Bundle headersBundle = (Bundle) tertiary;
    if (headersBundle != null) {
      intent.putExtras(headersBundle);
    }
    intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
    int sdkInt = Build.VERSION.SDK_INT;
    // Accept-Language from the default locale is added only on API 24 and up, only when non-empty,
    // and never replaces a header already present in the browser headers bundle.
    if (sdkInt >= 24) {
      String acceptLanguageHeader = LocaleApi24.getDefaultLocale();
      boolean hasLanguageHeader = !TextUtils.isEmpty(acceptLanguageHeader);
      if (hasLanguageHeader) {
        Bundle extraHeaders;
        if (!intent.hasExtra("com.android.browser.headers")) {
          extraHeaders = new Bundle();
        } else {
          extraHeaders = intent.getBundleExtra("com.android.browser.headers");
        }
        boolean hasAcceptLanguage = extraHeaders.containsKey("Accept-Language");
        if (!hasAcceptLanguage) {
          extraHeaders.putString("Accept-Language", acceptLanguageHeader);
          intent.putExtra("com.android.browser.headers", extraHeaders);
        }
      }
    }
    boolean onBackgroundLaunch = sdkInt >= 34;
    // On API 34 and up an ActivityOptions is created when none was set, so identity sharing can
    // always be switched off; the created object stays in quaternary for later calls.
    if (onBackgroundLaunch) {
      boolean noOptions = (ActivityOptions) this.quaternary == null;
      if (noOptions) {
        this.quaternary = ActivityOptionsFactory.create();
      }
      ActivityOptionsApi34.setShareIdentityEnabled((ActivityOptions) this.quaternary, false);
    }
    ActivityOptions activityOptions = (ActivityOptions) this.quaternary;
    Bundle optionsBundle = null;
    if (activityOptions != null) {
      optionsBundle = activityOptions.toBundle();
    }
    return new io.sentry.internal.debugmeta.c_2(intent, optionsBundle);
  }

  /**
   * Turns the collected provider, token, secret and credential into an IdpResponse, or into an
   * error response when a credential is present without a provider.
   */
  public IdpResponse buildCredential() {
    IdpResponse result;
    AuthCredential credential = (AuthCredential) secondary;
    User provider = (User) primary;
    if (credential == null || provider != null) {
      String providerId = provider.providerId;
      // Providers listed in TOKEN_PROVIDERS need a non-empty token, and twitter.com also needs a
      // non-empty secret; either gap throws IllegalStateException instead of building a response.
      if (AuthProviders.TOKEN_PROVIDERS.contains(providerId)) {
        String token = (String) quaternary;
        boolean isEmpty = TextUtils.isEmpty(token);
        if (isEmpty) {
          throw new IllegalStateException("Token cannot be null when using a non-email provider.");
        }
      }
      boolean isTwitter = providerId.equals("twitter.com");
      if (isTwitter) {
        String secret = (String) tertiary;
        boolean isEmpty = TextUtils.isEmpty(secret);
        if (isEmpty) {
          throw new IllegalStateException("Secret cannot be null when using the Twitter provider.");
        }
      }
      String token = (String) quaternary;
      String secret = (String) tertiary;
      IdpResponse credentialResponse =
          new IdpResponse(
              (User) primary, token, secret, flag, null, (AuthCredential) secondary);
      result = credentialResponse;
    } else {
      // The error response has null user, token and secret and carries an AuthException built with
      // code 5 plus the credential.
      AuthException authCredentialType = new AuthException(5);
      IdpResponse errorResponse = new IdpResponse(null, null, null, false, authCredentialType, credential);
      result = errorResponse;
    }
    return result;
  }

  @Override
  public SearchRow getSearchRow() {
    switch (kind) {
      case 2:
        return (Row) secondary;
      default:
        return get();
    }
  }

  // Returns 1 when the changes were dispatched, OR-ed with 2 when a consumed change moved
  public int drainPending(X0_2 activeContext, PositionCalculator toIdFunc, boolean importantOnly) {
    // The same collector as tertiary below: it is filled per change and emptied after each use, so
    // hits from one pointer never carry over to the next.
    HitTestResult pendingActions = (HitTestResult) tertiary;
    // Re-entry guard: a nested call during a drain returns 0 without touching events, and the
    // catch below resets the flag so an exception does not block later drains.
    if (!flag) {
      flag = true;
      try {
        PointerEventBatch eventsPairResult = ((J0_2) quaternary).l(activeContext, toIdFunc);
        LongSparseArray events = (LongSparseArray) eventsPairResult.changes;
        int dispatchMetaIdx = 0;
        boolean shortCircuit = true;
        ME_0:
        {
          // shortCircuit stays true only when no change is pressed now or was pressed before; then
          // every change is hit-tested, otherwise only changes for which
          // changedToDownIgnoreConsumed holds.
          int i = 0;
          int eventCount = events.size();
          while (i < eventCount) {
            PointerChange event = (PointerChange) events.valueAt(i);
            if (event.pressed || event.previousPressed) {
              shortCircuit = false;
              break ME_0;
            }
            i++;
          }
        }
        int eventSize = events.size();
        for (int index = 0; index < eventSize; ++index) {
          PointerChange event = (PointerChange) events.valueAt(index);
          if (shortCircuit || PointerChanges.changedToDownIgnoreConsumed(event)) {
            boolean skipMeasurement = PointerChanges.typeEquals(event.type, 1);
            a_2 rootNode = (a_2) this.primary;
            long eventId = event.position;
            HitTestResult undispatched = (HitTestResult) tertiary;
            NodeDefaults nodeDefaults = a_2.U;
            rootNode.K(eventId, undispatched, skipMeasurement, true);
            // Hits for this change go to the composite under the change id, then the collector is
            // cleared before the next change.
            if (!pendingActions.isEmpty()) {
              CompositeHolder compositeState = (CompositeHolder) this.secondary;
              compositeState.touchAll(pendingActions, event.id);
              pendingActions.clear();
            }
          }
        }
        CompositeHolder compositeState = (CompositeHolder) this.secondary;
        HitPathTracker hitResults = (HitPathTracker) compositeState.secondary;
        // Detached nodes are dropped from the hit paths before updateAndCheck runs with the batch;
        // bit 1 of the result is set when it returns true.
        hitResults.removeDetachedNodes();

        boolean modified = compositeState.updateAndCheck(eventsPairResult, importantOnly);
        dispatchMetaIdx = modified ? 1 : 0;

        int exitCheckIdx = 0;
        int changeCount = events.size();
        // Bit 2 is set at the first consumed change with a non-zero position change; for example a
        // true update plus one consumed move gives 1 | 2 = 3.
        for (int i = 0; i < changeCount; ++i) {
          PointerChange event = (PointerChange) events.valueAt(i);
          long positionChange = PointerChanges.positionChange(event, true);
          if (!Offset.isEqual(positionChange, Offset.ZERO) && event.isConsumed()) {
            exitCheckIdx = 2;
            break;
          }
        }

        dispatchMetaIdx |= exitCheckIdx;
        // Cleared on the success path as well, so the next batch can be drained.
        flag = false;
        return dispatchMetaIdx;
      } catch (Throwable throwable) {
        flag = false;
        throw throwable;
      }
    }
    return 0;
  }

  /**
   * Unless a drain is running, empties the event array held by the quaternary holder and cancels,
   * then forgets, every tracked pointer node, so the next drain starts with no hit paths.
   */
  public void exportAll() {
    if (!flag) {
      LongSparseArray events = (LongSparseArray) ((J0_2) quaternary).b;
      events.clear();
      HitPathTracker hits = (HitPathTracker) ((CompositeHolder) secondary).secondary;
      MutableVector nodes = hits.nodes;
      int size = nodes.size;
      // The size check keeps the do-while from reading content[0] when no nodes are tracked.
      if (size > 0) {
        Object[] content = nodes.content;
        int i = 0;
        do {
          ((PointerNode) content[i]).cancel();
        } while (++i < size);
      }
      hits.nodes.clear();
    }
  }

  /**
   * Stores min and max in the two int states and, when min differs from the last seen index,
   * recomputes the nearby-index window; a negative min throws IllegalArgumentException before any
   * state changes.
   */
  public void setRange(int min, int max) {
    boolean valid = min >= 0;
    if (!valid) {
      IllegalArgumentException exceptionVar = new IllegalArgumentException(ErrorMessageFormatter.format("Index should be non-negative (", min, ')').toString());

      throw exceptionVar;
    }
    MutableIntState lowerBound = (MutableIntState) primary;
    lowerBound.setIntValue(min);

    NearestRangeState rangeState = (NearestRangeState) tertiary;
    // Repeating the same min sets no new IntRange.
    boolean indexChanged = min != rangeState.lastIndex;
    if (indexChanged) {
      rangeState.lastIndex = min;
      // The window is aligned to blocks of 30 and spans from 100 below to 130 above the block
      // start, clamped at 0: min 75 gives block 60 and range 0 until 190; min 250 gives block 240
      // and range 140 until 370.
      int chunkStart = min / 30 * 30;
      int rangeStart = Math.max(chunkStart - 100, 0);
      int upperBoundExclusive = chunkStart + 130;
      IntRange rangeWindow = RangesKt.until(rangeStart, upperBoundExclusive);
      rangeState.range.setValue(rangeWindow);
    }
    ((MutableIntState) secondary).setIntValue(max);
  }

  /**
   * Kind 2 keeps a Row in secondary; other kinds keep a tree node there and return its e field, or
   * null once the cursor has run off either end.
   */
  @Override
  public Row get() {
    switch (kind) {
      case 2:
        return (Row) this.secondary;
      default:
        {
          u_2 node = (u_2) this.secondary;
          return node == null ? null : (Row) node.e;
        }
    }
  }

  @Override
  public boolean next() {
    switch (kind) {
      case 2:
        {
          boolean _flag = this.flag;
          boolean found = false;
          ScanIndex index = (ScanIndex) primary;
          // In multi-version mode the pending-row iterator is drained first, yielding only rows
          // marked deleted whose sessionId differs from session.h; when it runs out, tertiary and
          // secondary are nulled and the index walk starts from getNextRow(null).
          if (_flag) {
            while (true) {
              Iterator _tertiaryIterator = (Iterator) tertiary;
              Session session = (Session) quaternary;
              if (_tertiaryIterator != null) {
                if (!_tertiaryIterator.hasNext()) {
                  tertiary = null;
                  secondary = null;
                  continue;
                }
                Row jHolder = (Row) ((Iterator) tertiary).next();
                secondary = jHolder;
                if (!jHolder.deleted || jHolder.sessionId == session.h) {
                  continue;
                }
              } else {
                // Index rows are skipped when their sessionId is non-zero and differs from
                // session.h, so rows with sessionId 0 and rows matching session.h are returned.
                Row nextEntry = index.getNextRow((Row) secondary);
                secondary = nextEntry;
                if (nextEntry != null) {
                  int nextEntryField = nextEntry.sessionId;
                  if (nextEntryField != 0 && nextEntryField != session.h) {
                    continue;
                  }
                }
              }
              break;
            }
            if ((Row) secondary == null) {
              return found;
            }
          } else if ((secondary = index.getNextRow((Row) secondary)) == null) {
            return found;
          }
          return true;
        }
      default:
        {
          boolean _flag = this.flag;
          BaseIndex index = (TreeIndex) primary;
          boolean hasNext = false;
          // The first call stays on the start node, stepping once only when its row compares below
          // the lower bound; later calls always move to the in-order successor.
          if (_flag) {
            this.flag = false;
            u_2 startNode = (u_2) secondary;
            if (startNode == null) {
              return hasNext;
            }
            SearchRow first = (SearchRow) quaternary;
            if (first != null && index.compareRows((Row) startNode.e, first) < 0) {
              secondary = successor((u_2) secondary);
            }
          } else {
            secondary = successor((u_2) secondary);
          }
          u_2 currentNode = (u_2) secondary;
          if (currentNode != null) {
            SearchRow last = (SearchRow) tertiary;
            // A row above the upper bound ends the cursor by clearing secondary, after which get()
            // returns null and next() keeps returning false because successor(null) is null.
            if (last != null && index.compareRows((Row) currentNode.e, last) > 0) {
              secondary = null;
            }
          }
          if ((u_2) secondary != null) {
            hasNext = true;
          }
          return hasNext;
        }
    }
  }

  @Override
  public boolean previous() {
    switch (kind) {
      case 2:
        // Kind 2 has no backward step; should throwUnsupported return, throw null still ends the
        // call with a NullPointerException.
        Errors.throwUnsupported();
        throw null;
      default:
        {
          u_2 currentNode = (u_2) secondary;
          if (currentNode == null) {
            currentNode = null;
          } else {
            // In-order predecessor: with no left link, climb to the first ancestor reached from
            // its right side; otherwise take the rightmost node of the left subtree. A null cursor
            // stays null and returns false.
            u_2 leftPtr = (u_2) currentNode.b;
            if (leftPtr == null) {
              u_2 parent = (u_2) currentNode.d;
              while (true) {
                u_2 ancestor = currentNode;
                currentNode = parent;
                if (currentNode == null || ancestor != (u_2) currentNode.b) {
                  secondary = currentNode;
                  return currentNode != null;
                }
                parent = (u_2) currentNode.d;
              }
            }
            u_2 next;
            for (u_2 right = (u_2) leftPtr.c; right != null; right = next) {
              next = (u_2) right.c;
              leftPtr = right;
            }
            currentNode = leftPtr;
          }
          secondary = currentNode;
          return currentNode != null;
        }
    }
  }

  /**
   * Scan cursor positioned before the first row; in multi-version mode it first walks the index's
   * pending rows, using an empty iterator when that set is null.
   */
  public StateMachine(Session session, ScanIndex index, boolean multiVersion) {
    this.kind = 2;
    this.quaternary = session;
    this.primary = index;
    this.flag = multiVersion;
    if (multiVersion) {
      HashSet pendingRows = index.pendingRows;
      this.tertiary = pendingRows == null ? Collections.emptyList().iterator() : pendingRows.iterator();
    }
    this.secondary = null;
  }

  /**
   * Index tracker whose range state is seeded with the starting index; setRange later updates all
   * three slots.
   */
  public StateMachine(int index, int offset) {
    this.kind = 0;
    this.primary = StateFactory.mutableIntStateOf(index);
    this.secondary = StateFactory.mutableIntStateOf(offset);
    this.tertiary = new NearestRangeState(index);
  }

  /**
   * Pointer-input driver: the composite pairs the NodeCoordinator read from the root node with a
   * new HitPathTracker, quaternary gets a J0_2 holder and tertiary a reusable HitTestResult; flag
   * starts false, so drainPending may run.
   */
  public StateMachine(a_2 rootNode) {
    this.kind = 4;
    this.primary = rootNode;
    NodeCoordinator rootWrapper = rootNode.A.b;

    CompositeHolder composite = new CompositeHolder();
    composite.primary = rootWrapper;

    HitPathTracker eventStateHelper = new HitPathTracker();
    composite.secondary = eventStateHelper;
    this.secondary = composite;
    J0_2 taggedHolder = new J0_2(7);
    this.quaternary = taggedHolder;
    tertiary = new HitTestResult();
  }

  public StateMachine(MutableState state, boolean snapEnabled) {
    this.kind = 1;
    this.flag = snapEnabled;
    this.primary = state;
    this.secondary = AnimatableFactory.create(0.0f);
    this.quaternary = new ArrayList();
  }

  /**
   * Fields other than the provider stay null, and flag false, until the caller sets them before
   * buildCredential.
   */
  public StateMachine(User provider) {
    this.kind = 6;
    this.primary = provider;
  }

  /**
   * Kind 6 leaves every slot empty; any other value prepares the VIEW intent, a J0_2 color holder
   * and instant apps enabled, as buildIntent expects.
   */
  public StateMachine(int kind) {
    this.kind = kind;
    switch (kind) {
      case 6:
        return;
      default:
        this.primary = new Intent("android.intent.action.VIEW");
        this.secondary = new J0_2(8, false);
        this.flag = true;
        return;
    }
  }

}

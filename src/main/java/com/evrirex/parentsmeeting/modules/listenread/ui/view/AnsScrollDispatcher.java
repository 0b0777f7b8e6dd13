/*
 * Coordinates vertical scrolling between the owner scroll layout and the RecyclerView inside the
 * ViewPager page now on screen. findPrimary picks that page by sorting the pager's children by
 * left edge, then searches it depth-first for a list. getAlignTop gives a line where the pager's
 * top sits with pager and footer filling the owner's bottom. On a nested scroll, the owner first
 * moves the pager toward that line, and only the remainder goes to the list.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.ScrollDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AnsScrollDispatcher extends ScrollDispatcher {

  private ViewPager viewPager;
  private View footerView;

  public AnsScrollDispatcher(ViewPager viewPager, View footerView) {
    this.viewPager = viewPager;
    this.footerView = footerView;
  }

  /**
   * Depth-first search in child order: returns the view itself if it is a list, the first list
   * found below it, or null if there is none.
   */
  public RecyclerView findRecyclerView(View parent) {
    if (parent instanceof RecyclerView) {
      return (RecyclerView) parent;
    }
    RecyclerView target = null;
    if (parent instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) parent;
      int count = viewGroup.getChildCount();
      for (int i = 0; i < count; i++) {
        View child = viewGroup.getChildAt(i);
        target = findRecyclerView(child);
        if (target != null) {
          break;
        }
      }
    }
    return target;
  }

  /**
   * Orders pages left to right, because the pager's child order need not match page order.
   */
  Comparator<View> comparator = new Comparator<View>() {
    @Override
    public int compare(View o1, View o2) {
      if (o1.getLeft() > o2.getLeft()) {
        return 1;
      } else if (o1.getLeft() < o2.getLeft()) {
        return -1;
      } else {
        return 0;
      }
    }
  };
  /**
   * Reused by every getCurrentView call and cleared at its start.
   */
  ArrayList<View> viewlist = new ArrayList<>();

  /**
   * Maps the adapter position to an index among the held children. With a full window of 2*limit+1
   * children the current page is the middle one, e.g. limit 1 gives index 1. Near the end, e.g.
   * limit 1, count 5, item 4, with 2 children held, the index also becomes 1. Near the start (item
   * < limit) the position itself is the index.
   */
  public View getCurrentView(ViewPager viewPager) {
    int childCount = viewPager.getChildCount();
    if (viewPager.getAdapter() == null) {
      return null;
    }
    int count = viewPager.getAdapter().getCount();
    int currentItem = viewPager.getCurrentItem();
    if (childCount < viewPager.getOffscreenPageLimit() * 2 + 1) {
      if (childCount != count && currentItem - viewPager.getOffscreenPageLimit() >= 0) {
        currentItem = viewPager.getOffscreenPageLimit();
      }
    } else {
      currentItem = viewPager.getOffscreenPageLimit();
    }
    viewlist.clear();
    for (int i = 0; i < childCount; i++) {
      viewlist.add(viewPager.getChildAt(i));
    }
    Collections.sort(viewlist, comparator);
    if (currentItem < viewlist.size()) {
      return viewlist.get(currentItem);
    }
    return null;
  }

  public RecyclerView findPrimary() {
    View child = getCurrentView(viewPager);
    if (child != null) {
      return findRecyclerView(child);
    }
    return null;
  }

  /**
   * The owner takes the scroll only if shouldResetChild approves it for the primary list; with no
   * list it never does.
   */
  @Override public boolean canScrollVertically(int direction) {
    RecyclerView primary = findPrimary();
    if (primary != null) {
      return shouldResetChild(primary, direction);
    }
    return false;
  }

  /**
   * Example: owner 1000, pager 700, footer 100 gives a line at 200.
   */
  public int getAlignTop(){
    int childh = 0;
    if(footerView != null){
      childh = footerView.getMeasuredHeight();
    }
    return owner.getMeasuredHeight() - viewPager.getMeasuredHeight() - childh;
  }

  @Override
  public int scrollToAlignChild(View child, int maxScroy) {
    // childTopInParent is the child's top relative to the owner's visible area.
    int childAbsTop = owner.getTopWithNoOffset(child);
    int childTopInParent = childAbsTop - owner.getScrollY();
    int align = getAlignTop();
    int scrollY = 0;
    if (maxScroy > 0 && childTopInParent > align) {
      scrollY = Math.min(childTopInParent - align, maxScroy);
    }
    if (maxScroy < 0 && childTopInParent < align) {
      scrollY = Math.max(childTopInParent - align, maxScroy);
    }
    owner.scrollBy(0, scrollY);
    return scrollY;
  }

  // dy > 0 show child maxScroy < 0 reset or dy = 0
  @Override
  public int scrollToResetChild(View child, int maxScroy) {
    int childAbsTop = owner.getTopWithNoOffset(child);
    int childTopInParent = childAbsTop - owner.getScrollY();
    int align = getAlignTop();
    int scrollY = 0;
    if (maxScroy > 0) {
      if (childTopInParent > align) {
        scrollY = Math.min(childTopInParent - align, maxScroy);
        owner.scrollBy(0, scrollY);
        return scrollY;
      }
    } else {
      if (childTopInParent < align) {
        scrollY = Math.max(childTopInParent - align, maxScroy);
        owner.scrollBy(0, scrollY);
        return scrollY;
      }
      // childTopInParent - childAbsTop equals -scrollY, so this branch scrolls the owner back
      // toward zero offset.
      if (childTopInParent < childAbsTop) {
        scrollY = Math.max(childTopInParent - childAbsTop, maxScroy);
        owner.scrollBy(0, scrollY);
        return scrollY;
      }
    }
    return scrollY;
  }

  @Override
  public boolean shouldResetChild(View child, int scrollOffset) {
    int childAbsTop = owner.getTopWithNoOffset(child);
    int align = getAlignTop();
    int childTopInParent = childAbsTop - owner.getScrollY();
    boolean shouldScroll = false;
    if (scrollOffset > 0 && childTopInParent > align) {
      shouldScroll = true;
    }
    if (scrollOffset < 0) {
      if (childTopInParent < align) {
        shouldScroll = true;
      }
      // When scrolling back and the list can't scroll further that way, the owner resets whenever
      // it still has an offset.
      if (!canScrollVertically(child, scrollOffset)) {
        if (childTopInParent < childAbsTop) {
          shouldScroll = true;
        }
      }
    }
    return shouldScroll;
  }

  @Override
  public boolean shouldAlignChild(View child, int scrollOffset) {
    int childAbsTop = owner.getTopWithNoOffset(child);
    int scrollY = owner.getScrollY();
    int align = getAlignTop();
    int childTopInParent = childAbsTop - scrollY;
    boolean shouldScroll = false;
    if (scrollOffset < 0) {
      if (childTopInParent < align) {
        shouldScroll = true;
      }
    } else if (scrollOffset > 0) {
      if (childTopInParent > align) {
        shouldScroll = true;
      }
    }
    return shouldScroll;
  }

  @Override public boolean shouldScrollChild(View child, int direction) {
    boolean shouldScroll = false;
    // The list scrolls only if it can move that way and the pager has reached the line: at or
    // above it going down, at or below it going up.
    if (canScrollVertically(child, direction)) {
      int childAbsTop = owner.getTopWithNoOffset(child);
      int align = getAlignTop();
      int childTopInParent = childAbsTop - owner.getScrollY();
      if (direction > 0 && childTopInParent <= align) {
        shouldScroll = true;
      }
      if (direction < 0 && childTopInParent >= align) {
        shouldScroll = true;
      }
    }

    return shouldScroll;
  }

  @Override public int dispatchChildPreScroll(EasyScrollLayout easyScrollLayout, View target, int dy, int scrollByChild) {
    RecyclerView primary = findPrimary();
    int scrollByParent = 0;
    // Only the primary list's scrolls let the owner align the pager before the list moves.
    if (target == primary) {
      scrollByParent = scrollToAlignChild(viewPager, dy);
    }
    return scrollByParent;
  }

  @Override
  public int dispatchParentOnScroll(EasyScrollLayout easyScrollLayout, View target, int dy, int scrollByChild) {
    RecyclerView child = findPrimary();
    // 这里直接可以找到孩子的
    if (child == null) {
      return 0;
    }
    boolean handlePrimary;
    int  remain = dy;
    // Alignment consumes first; what is left goes to the list.
    if(shouldAlignChild(viewPager, dy)){
      int alignscrollY = scrollToAlignChild(viewPager, dy);
      remain = dy - alignscrollY;
    }
    handlePrimary = shouldScrollChild(child, remain);
    int removeBtm;
    if (handlePrimary) {
      int scrollY = scrollChildVertically(child, remain, scrollByChild);

      removeBtm = remain - scrollY;
    } else {
      removeBtm = remain;
    }
    // Returns what was consumed, e.g. dy 150, alignment 100, list 30 leaves 20 unused and returns
    // 130.
    return dy - removeBtm;
  }

}

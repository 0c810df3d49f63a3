/*
 * Base presenter that shows a MenuBuilder's visible items as child views of one inflated MenuView.
 * initForMenu has to supply the menu first. getMenuView then inflates the menu layout once,
 * initializes it with that menu and calls updateMenuView(true). updateMenuView rebinds children in
 * place: subclasses choose items with shouldIncludeItem and fill views with bindItemView, existing
 * children are reused by position, and leftovers are trimmed through removeItemAt. Close and
 * sub-menu events go to an optional callback.
 */
package com.zenteno.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

import java.util.ArrayList;

public abstract class BaseMenuPresenter implements MenuPresenter {
   public Callback callback;
   public Context context;
   public int id;
   public LayoutInflater inflater;
   public int itemLayoutRes;
   public Context menuContext;
   public MenuBuilder menu;
   public int menuLayoutRes;
   public MenuView menuView;

   public BaseMenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.menuLayoutRes = menuLayoutRes;
      this.itemLayoutRes = itemLayoutRes;
   }

   /**
    * A view can have only one parent, so it is detached from any previous one first;
    * ViewGroup.addView would otherwise throw.
    */
   public void addItemView(View itemView, int childIndex) {
      ViewGroup currentParent = (ViewGroup)itemView.getParent();
      if (currentParent != null) {
         currentParent.removeView(itemView);
      }

      ((ViewGroup)this.menuView).addView(itemView, childIndex);
   }

   public abstract void bindItemView(MenuItemImpl item, MenuView.ItemView itemView);

   @Override
   public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
      return false;
   }

   /**
    * Inflates with attachToRoot false: the parent only supplies layout params, and the caller adds
    * the view itself.
    */
   public MenuView.ItemView createItemView(ViewGroup parent) {
      return (MenuView.ItemView)this.inflater.inflate(this.itemLayoutRes, parent, false);
   }

   @Override
   public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
      return false;
   }

   public Callback getCallback() {
      return this.callback;
   }

   @Override
   public int getId() {
      return this.id;
   }

   public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
      MenuView.ItemView itemView;
      // Reuses convertView when it already is an item view; any other view is ignored and a new
      // one is inflated.
      if (convertView instanceof MenuView.ItemView) {
         itemView = (MenuView.ItemView)convertView;
      } else {
         itemView = this.createItemView(parent);
      }

      this.bindItemView(item, itemView);
      return (View)itemView;
   }

   public MenuView getMenuView(ViewGroup root) {
      // The view is cached, so later calls return the same instance without inflating or
      // initializing it again.
      if (this.menuView == null) {
         MenuView view = (MenuView)this.inflater.inflate(this.menuLayoutRes, root, false);
         this.menuView = view;
         view.initialize(this.menu);
         this.updateMenuView(true);
      }

      return this.menuView;
   }

   @Override
   public void initForMenu(Context context, MenuBuilder menu) {
      this.menuContext = context;
      LayoutInflater.from(context);
      this.menu = menu;
   }

   @Override
   public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
      Callback callback = this.callback;
      if (callback != null) {
         callback.onCloseMenu(menu, allMenusAreClosing);
      }
   }

   @Override
   public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
      Callback callback = this.callback;
      boolean handled;
      if (callback != null) {
         handled = callback.onOpenSubMenu(subMenu);
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Always reports success; the trimming loop in updateMenuView steps past a child only when an
    * override returns false.
    */
   public boolean removeItemAt(ViewGroup parent, int childIndex) {
      parent.removeViewAt(childIndex);
      return true;
   }

   @Override
   public void setCallback(Callback callback) {
      this.callback = callback;
   }

   public void setId(int id) {
      this.id = id;
   }

   public abstract boolean shouldIncludeItem(int childIndex, MenuItemImpl item);

   @Override
   public void updateMenuView(boolean cleared) {
      ViewGroup parent = (ViewGroup)this.menuView;
      // There is nothing to sync before getMenuView has inflated the view.
      if (parent == null) {
         return;
      }

      MenuBuilder menu = this.menu;
      int childIndex = 0;
      // With no menu, childIndex stays 0 and the trailing loop removes every child.
      if (menu != null) {
         // Action flags are settled before the visible list is read.
         menu.flagActionItems();
         ArrayList<MenuItemImpl> items = this.menu.getVisibleItems();
         int count = items.size();
         childIndex = 0;

         for(int index = 0; index < count; ++index) {
            MenuItemImpl item = items.get(index);
            // childIndex counts only included items, so it is the target child position: with
            // items A, B and C where B is excluded, A binds to child 0 and C to child 1.
            if (this.shouldIncludeItem(childIndex, item)) {
               View convertView = parent.getChildAt(childIndex);
               MenuItemImpl oldItem;
               if (convertView instanceof MenuView.ItemView) {
                  oldItem = ((MenuView.ItemView)convertView).getItemData();
               } else {
                  oldItem = null;
               }

               View itemView = this.getItemView(item, convertView, parent);
               // When a reused view now shows a different item, its pressed state and drawable
               // animations are reset so the old item's touch feedback does not carry over.
               if (item != oldItem) {
                  itemView.setPressed(false);
                  itemView.jumpDrawablesToCurrentState();
               }

               // A freshly inflated view is not yet in the parent and is inserted at this
               // position.
               if (itemView != convertView) {
                  this.addItemView(itemView, childIndex);
               }

               ++childIndex;
            }
         }
      }

      // Remove leftover child views beyond the last bound item.
      while (childIndex < parent.getChildCount()) {
         if (!this.removeItemAt(parent, childIndex)) {
            ++childIndex;
         }
      }
   }
}

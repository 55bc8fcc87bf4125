/*
 * Resume and pause hooks that a pager host calls on fragments.
 */
package com.gardavik.stocktrainer.interfaces;


public interface IFragmentLifecycle {
    void onResumeFragment();
    void onPauseFragment();
}

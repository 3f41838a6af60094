/*
 * Stand-in for the support library's DefaultItemAnimator, which is not served here. The
 * RecyclerView stand-in animates nothing.
 */
package android.support.v7.widget;

/**
 * Animates nothing, unlike the support library's.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}

// Stand-in for the fragment navigator library (not served here): a small working navigator over
// one FragmentManager and one container. Each tab has its own back stack, its root made lazily by
// the host; the fragment on top of the current tab is attached and every other one is detached, so
// a fragment that comes back gets its view and resume calls again. Transactions are committed
// without waiting, so a fragment that pops itself keeps its activity until it returns; the next
// navigator call runs them first. The stacks are kept as fragment tags, and saved and restored
// across an activity recreation.
package com.a.a;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import com.a.a.a.j;

public class a_2 {
    private static final String KEY_TAB = "navigator_current_tab";
    private static final String KEY_STACK = "navigator_stack_";
    private static final String KEY_COUNT = "navigator_tag_count";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<ArrayList<String>> stacks = new ArrayList<>();
    private final List<Integer> tabHistory = new ArrayList<>();
    private c rootListener;
    private d transactionListener;
    private j strategy;
    private int currentTab;
    private int tagCount;

    public a_2(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void a(c rootListener) {
        this.rootListener = rootListener;
    }

    public void a(d transactionListener) {
        this.transactionListener = transactionListener;
    }

    public void a(j strategy) {
        this.strategy = strategy;
    }

    /**
     * Starts on the given tab, or takes back the stacks that {@link #a(Bundle)} saved; the fragments
     * themselves come back with the FragmentManager.
     */
    public void a(int index, Bundle savedState) {
        stacks.clear();
        for (int i = 0; i < rootListener.P_(); i++) {
            ArrayList<String> saved = savedState == null ? null : savedState.getStringArrayList(KEY_STACK + i);
            stacks.add(saved == null ? new ArrayList<String>() : saved);
        }
        if (savedState != null && savedState.containsKey(KEY_TAB)) {
            currentTab = savedState.getInt(KEY_TAB);
            tagCount = savedState.getInt(KEY_COUNT);
            return;
        }
        currentTab = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment root = showTop(transaction, index);
        commit(transaction, null);
        if (transactionListener != null) {
            transactionListener.a(root, index);
        }
    }

    /**
     * Switches to a tab, which shows the fragment left on top of its stack.
     */
    public void a(int index, com.a.a.e options) {
        executePending();
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachTop(transaction);
        tabHistory.remove(Integer.valueOf(currentTab));
        tabHistory.add(currentTab);
        currentTab = index;
        Fragment top = showTop(transaction, index);
        commit(transaction, options);
        if (transactionListener != null) {
            transactionListener.a(top, index);
        }
    }

    public void a(Fragment fragment) {
        a(fragment, null);
    }

    /**
     * Pushes a fragment onto the current tab's stack.
     */
    public void a(Fragment fragment, com.a.a.e options) {
        executePending();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachTop(transaction);
        String tag = newTag();
        stacks.get(currentTab).add(tag);
        transaction.add(containerId, fragment, tag);
        commit(transaction, options);
        if (transactionListener != null) {
            transactionListener.a(fragment, e.PUSH);
        }
    }

    /**
     * Pops the current tab's top fragment; at a tab's root it goes back to the tab shown before,
     * through the strategy's controller.
     */
    public void c() {
        executePending();
        ArrayList<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            if (strategy != null && !tabHistory.isEmpty()) {
                strategy.controller.a(tabHistory.remove(tabHistory.size() - 1), null);
            }
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment top = fragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
        if (top != null) {
            transaction.remove(top);
        }
        Fragment current = showTop(transaction, currentTab);
        commit(transaction, null);
        if (transactionListener != null) {
            transactionListener.a(current, e.POP);
        }
    }

    /**
     * Whether the current fragment is its tab's root.
     */
    public boolean b() {
        return stacks.isEmpty() || stacks.get(currentTab).size() <= 1;
    }

    /**
     * The fragment on top of the current tab, or null before any.
     */
    public Fragment a() {
        executePending();
        if (stacks.isEmpty() || stacks.get(currentTab).isEmpty()) {
            return null;
        }
        ArrayList<String> stack = stacks.get(currentTab);
        return fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
    }

    public void a(Bundle outState) {
        outState.putInt(KEY_TAB, currentTab);
        outState.putInt(KEY_COUNT, tagCount);
        for (int i = 0; i < stacks.size(); i++) {
            outState.putStringArrayList(KEY_STACK + i, stacks.get(i));
        }
    }

    private String newTag() {
        return "navigator_fragment_" + (tagCount++);
    }

    private void detachTop(FragmentTransaction transaction) {
        Fragment top = a();
        if (top != null) {
            transaction.detach(top);
        }
    }

    /**
     * Attaches the tab's top fragment, or adds its root when the tab has none yet.
     */
    private Fragment showTop(FragmentTransaction transaction, int index) {
        ArrayList<String> stack = stacks.get(index);
        Fragment top = stack.isEmpty() ? null : fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
        if (top == null) {
            top = rootListener.a(index);
            String tag = newTag();
            stack.clear();
            stack.add(tag);
            transaction.add(containerId, top, tag);
        } else {
            transaction.attach(top);
        }
        return top;
    }

    private void commit(FragmentTransaction transaction, com.a.a.e options) {
        if (options != null && options.allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    private void executePending() {
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // called from inside a transaction: what is pending runs when that one ends
        }
    }

    /**
     * The host's tabs: how many there are, and each one's root fragment.
     */
    public interface c {
        int P_();

        Fragment a(int index);
    }

    /**
     * Told after every transaction: a tab switch, or a push or pop.
     */
    public interface d {
        void a(Fragment fragment, int index);

        void a(Fragment fragment, e transactionType);
    }

    /**
     * The transaction types reported to {@link d}.
     */
    public enum e {
        PUSH, POP
    }
}

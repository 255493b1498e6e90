/*
 * Four helpers that show a fragment in the activity's container and put each transaction on the
 * back stack. Replace removes what was in the container, and add keeps it underneath. The other
 * two helpers combine a full pop with a replace, so the shown fragment becomes the only entry.
 */
package ac.transportation.jett.utilities;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.fragments.HomeFragment;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows fragments in R.id.container_body. Every transaction goes on the back stack; the pops are
 * not immediate, so these may be called while a fragment is being created.
 */
public class FragmentCaller {

    public void callRemoveAllThenReplace(Context context, Fragment fragment) {
        FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
        // The pop is queued before the replace is committed, so it runs first and the new fragment
        // ends up as the only back stack entry.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.container_body, fragment).addToBackStack(null).commit();
    }

    public void fragmentAdderWithBundle(AppCompatActivity activity, Fragment fragment, Bundle bundle) {
        // The arguments are set before the transaction is committed, so the fragment reads them
        // when it is created.
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container_body, fragment).addToBackStack(null).commit();
    }

    public void fragmentReplacerWithBundle(AppCompatActivity activity, Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, fragment).addToBackStack(null).commit();
    }

    public void fragmentReplacerWithBundleAfterHome(AppCompatActivity activity, Fragment fragment, Bundle bundle) {
        // HomeFragment replaces everything first and the target is added over it, so back from the
        // target lands on home.
        callRemoveAllThenReplace(activity, new HomeFragment());
        fragmentAdderWithBundle(activity, fragment, bundle);
    }
}

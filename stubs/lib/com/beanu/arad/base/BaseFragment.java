// Stand-in for the Arad framework's base fragment: a support Fragment.
package com.beanu.arad.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

package com.obrenia.msg.simple.base;

import android.support.v4.app.Fragment;

// The support-library Fragment that every page extends.
public class BaseFragment extends Fragment {
}

/*
 * Fluent builder that gathers arguments such as withBoolean's pairs and sets them on a new
 * EventInfoFragment in build; that is how the fragment receives its outside-temperature flag.
 */
package ru.melritra.pandora.ui.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builds an EventInfoFragment with its arguments.
 */
public class FragmentFactory extends FragmentBuilder<FragmentFactory, EventInfoFragment> {

    public static FragmentFactory create() {
        return new FragmentFactory();
    }

    public FragmentFactory withBoolean(String key, boolean value) {
        return arg(key, value);
    }

    @Override
    public EventInfoFragment build() {
        EventInfoFragment fragment = new EventInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

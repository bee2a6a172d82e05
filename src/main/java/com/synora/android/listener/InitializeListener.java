package com.synora.android.listener;

/**
 * Implementers split their setup into initialize() and load().
 */
public interface InitializeListener {

    void initialize();

    void load();
}

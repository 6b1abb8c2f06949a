package com.evvotra.hairstylespro.models;

/**
 * A row of the drawer list before the categories arrive. MyActivity keeps the list empty.
 */
public class DrawListModel {
}

/*
 * Abstract base for the Parcelable item types, declaring no members of its own.
 */
package org.selrivo.items;

import android.os.Parcelable;

public abstract class ParceableObject implements Parcelable {}

package com.galmevo.base.entity;

import java.util.BitSet;

/**
 * A set of action bits, such as the swipe actions a device offers (bit i set = action i offered).
 */
public class EnhBitSet extends BitSet {
}

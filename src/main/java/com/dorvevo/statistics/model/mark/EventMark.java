/*
 * Event marker adding nothing to StatTaskBase; its type alone distinguishes it.
 */
package com.dorvevo.statistics.model.mark;

public class EventMark extends StatTaskBase {}

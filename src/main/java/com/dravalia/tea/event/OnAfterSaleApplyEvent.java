/*
 * Field-less event; receiving its type is the whole message.
 */
package com.dravalia.tea.event;

public class OnAfterSaleApplyEvent {
}

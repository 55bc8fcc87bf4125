package com.gardavik.stocktrainer.monetization;

/**
 * EventBus Class to keep track of Full Screen Ads Dismissed
 */
public class AppOpenAdClosedEvent
{
}

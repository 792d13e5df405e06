package com.fendabex;

/**
 * Shows the web page of the "url" extra with a close button that goes back (the landing's
 * privacy-policy and terms links): the page screen of UrlLoadingBeforeLogin under this name.
 */
public class OnlyWebUrlAndBack extends UrlLoadingBeforeLogin {
}

package com.fendabex;

/**
 * The payment page of an online contribution (opened by ContributionNext with the page's "url").
 * It is the Tier II activation's payment web view under the name BaseActivity gives the
 * contribution tab: the same page handling, cancel confirmation and home button.
 */
public class URLWebViewContribution extends URLWebViewT2Activation {
}

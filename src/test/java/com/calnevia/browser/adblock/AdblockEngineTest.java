/*
 * Writes filter rules and host lines to temporary files, loads them into the static AdblockEngine
 * through init, and then asks matches with a page host and a request URL, or isBlockedHost with a
 * host. Each test calls load first, so its checks run against its own files.
 */
package com.calnevia.browser.adblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The filter syntax branches the rule files use. */
public class AdblockEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both files are written as UTF-8, and init receives their paths with null as its first
     * argument.
     */
    private void load(String rules, String hosts) throws Exception {
        File r = tmp.newFile();
        File h = tmp.newFile();
        Files.write(r.toPath(), rules.getBytes("UTF-8"));
        Files.write(h.toPath(), hosts.getBytes("UTF-8"));
        AdblockEngine.init(null, r.getPath(), h.getPath());
    }

    @Test
    public void domainAnchorSeparatorAndException() throws Exception {
        // "||ads.example^" matches that host and its subdomains on any port, but not
        // badads.example or ads.example.com. The "@@" line is an exception that lets the /ok path
        // through, query string included.
        load("! comment\n||ads.example^\n@@||ads.example/ok^\nexample.org##.banner\n", "");
        assertTrue(AdblockEngine.matches("news.test", "https://ads.example/x.js"));
        assertTrue(AdblockEngine.matches("news.test", "http://cdn.ads.example:8080/x"));
        assertFalse(AdblockEngine.matches("news.test", "https://badads.example/x.js"));
        assertFalse(AdblockEngine.matches("news.test", "https://ads.example.com/x.js"));
        assertFalse(AdblockEngine.matches("news.test", "https://ads.example/ok?a=1"));
    }

    @Test
    public void wildcardEndAnchorAndOptions() throws Exception {
        load("/banner/*.gif|\n||tracker.test^$third-party\n/promo/$domain=shop.test|~safe.shop.test\n", "");
        assertTrue(AdblockEngine.matches("a.test", "http://a.test/banner/big.gif"));
        assertFalse(AdblockEngine.matches("a.test", "http://a.test/banner/big.gif?x"));
        assertTrue(AdblockEngine.matches("news.test", "http://tracker.test/p"));
        assertFalse(AdblockEngine.matches("www.tracker.test", "http://tracker.test/p"));
        assertTrue(AdblockEngine.matches("m.shop.test", "http://x.test/promo/1"));
        assertFalse(AdblockEngine.matches("safe.shop.test", "http://x.test/promo/1"));
        assertFalse(AdblockEngine.matches("other.test", "http://x.test/promo/1"));
    }

    @Test
    public void hostRulesMatchParentDomains() throws Exception {
        // The hosts file skips "#" comments and accepts both a line with an address before the
        // host and a bare host. Matching ignores case and covers subdomains, but host.test, a
        // parent of a listed host, stays unblocked.
        load("", "# hosts\n0.0.0.0 ads.host.test\nplain.test\n");
        assertTrue(AdblockEngine.isBlockedHost("ads.host.test"));
        assertTrue(AdblockEngine.isBlockedHost("x.ads.host.test"));
        assertTrue(AdblockEngine.isBlockedHost("PLAIN.test"));
        assertFalse(AdblockEngine.isBlockedHost("host.test"));
    }
}

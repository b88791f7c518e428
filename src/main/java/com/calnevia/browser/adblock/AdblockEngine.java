/*
 * Decides whether a request should be blocked in two independent ways: matches runs a URL through
 * parsed filter rules, and isBlockedHost looks up a host and each of its parent domains in a set.
 * Until init has run, all three collections are empty, so both checks answer false. init parses
 * both files into fresh collections and only then replaces the shared references, so a reader
 * never sees a half-filled list. Rule holds the per-line options and a compiled case-insensitive
 * pattern. hostOf supplies the lower-cased request host that the party and domain checks compare
 * against.
 */
package com.calnevia.browser.adblock;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Matches request URLs against the adblock rule files that AdblockManager copies into place.
 * The rules file holds filter lines ("||ads.example^", "/banner/*", "@@||good.example^",
 * "$third-party", "$domain=a.example|~b.example"; comments start with "!" or "[", element hiding
 * rules with "##" are skipped); the host rules file holds one blocked host a line, optionally after
 * an address as in a hosts file ("0.0.0.0 ads.example"), "#" starting a comment.
 */
public final class AdblockEngine {

    /**
     * Replaced wholesale by init and never changed in place; volatile makes each new reference
     * visible to other threads.
     */
    private static volatile List<Rule> blockRules = new ArrayList<>();
    private static volatile List<Rule> exceptionRules = new ArrayList<>();
    private static volatile Set<String> blockedHosts = new HashSet<>();

    private AdblockEngine() {
    }

    /** Reads both rule files; a file that can't be read leaves its rules empty. */
    public static void init(Context context, String rulesFile, String hostRulesFile) {
        // Built locally and published at the end, so a matches call already running keeps
        // iterating the list it started with.
        List<Rule> block = new ArrayList<>();
        List<Rule> allow = new ArrayList<>();
        for (String line : readLines(rulesFile)) {
            Rule rule = Rule.parse(line);
            if (rule != null) {
                (rule.exception ? allow : block).add(rule);
            }
        }
        Set<String> hosts = new HashSet<>();
        for (String line : readLines(hostRulesFile)) {
            // A trailing comment is cut off first, so a line holding only a comment becomes empty
            // and yields no host.
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            String[] parts = line.trim().split("\\s+");
            String host = parts[parts.length - 1].toLowerCase(Locale.ROOT);
            if (!host.isEmpty()) {
                hosts.add(host);
            }
        }
        blockRules = block;
        exceptionRules = allow;
        blockedHosts = hosts;
    }

    /** True when a block rule matches the request made from a page on pageHost and no exception rule does. */
    public static boolean matches(String pageHost, String url) {
        if (url == null) {
            return false;
        }
        // Computed once per call and shared by every rule's party check.
        String requestHost = hostOf(url);
        for (Rule rule : blockRules) {
            // Only the first matching block rule is needed; any matching exception rule then lets
            // the request through, whichever block rule fired.
            if (rule.matches(pageHost, requestHost, url)) {
                for (Rule exception : exceptionRules) {
                    if (exception.matches(pageHost, requestHost, url)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** True when the host or one of its parent domains is in the host rules. */
    public static boolean isBlockedHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        // The set reference is read once, so one lookup uses a single set even if init swaps it
        // midway.
        Set<String> hosts = blockedHosts;
        // Strips one label per pass: "a.ads.example" tries "a.ads.example", then "ads.example",
        // then "example", and stops once no dot is left.
        while (true) {
            if (hosts.contains(h)) {
                return true;
            }
            int dot = h.indexOf('.');
            if (dot < 0) {
                return false;
            }
            h = h.substring(dot + 1);
        }
    }

    /**
     * Accepts the domain itself or a host ending in a dot plus the domain, so "cdn.a.com" is under
     * "a.com" but "bada.com" is not.
     */
    static boolean isSameOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    static String hostOf(String url) {
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && !host.endsWith("]")) {
            host = host.substring(0, colon);
        }
        return host.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns trimmed, non-blank lines. A null path gives an empty list, and a read failure keeps
     * only the lines read before it, so a missing file leaves that rule set empty.
     */
    private static List<String> readLines(String file) {
        List<String> lines = new ArrayList<>();
        if (file == null) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /** One filter line. */
    static final class Rule {
        /**
         * Set by a leading "@@"; exception rules never block anything, they only veto block rules.
         */
        boolean exception;
        Pattern pattern;
        /** null: any; TRUE: only third-party requests; FALSE: only first-party ones. */
        Boolean thirdParty;
        /**
         * Include list from "domain=", lower-cased with the other options; when it is non-empty,
         * the page host must be under one of these entries.
         */
        final List<String> domains = new ArrayList<>();
        /**
         * Entries written with "~" in "domain="; a page under any of them fails the rule, and this
         * is checked before the include list.
         */
        final List<String> excludedDomains = new ArrayList<>();

        static Rule parse(String line) {
            // Comment lines and element-hiding rules ("##", "#@#", "#?#") produce no rule.
            if (line.startsWith("!") || line.startsWith("[") || line.contains("##") || line.contains("#@#")
                    || line.contains("#?#")) {
                return null;
            }
            Rule rule = new Rule();
            if (line.startsWith("@@")) {
                rule.exception = true;
                line = line.substring(2);
            }
            int dollar = line.lastIndexOf('$');
            // Options follow the last '$', except when the whole line is a /regex/, where '$'
            // belongs to the pattern. Options are split on commas, and any option not handled
            // below is ignored.
            if (dollar >= 0 && !(line.length() > 2 && line.startsWith("/") && line.endsWith("/"))) {
                for (String option : line.substring(dollar + 1).toLowerCase(Locale.ROOT).split(",")) {
                    if (option.equals("third-party")) {
                        rule.thirdParty = Boolean.TRUE;
                    } else if (option.equals("~third-party")) {
                        rule.thirdParty = Boolean.FALSE;
                    } else if (option.startsWith("domain=")) {
                        for (String domain : option.substring(7).split("\\|")) {
                            if (domain.startsWith("~")) {
                                rule.excludedDomains.add(domain.substring(1));
                            } else if (!domain.isEmpty()) {
                                rule.domains.add(domain);
                            }
                        }
                    }
                }
                line = line.substring(0, dollar);
            }
            // A line that held only options, or only "@@", leaves nothing to match and gives no
            // rule.
            if (line.isEmpty()) {
                return null;
            }
            String regex;
            // Text between slashes is compiled as a regular expression as it stands; anything else
            // goes through toRegex first.
            if (line.length() > 2 && line.startsWith("/") && line.endsWith("/")) {
                regex = line.substring(1, line.length() - 1);
            } else {
                regex = toRegex(line);
            }
            // An invalid regular expression drops only this line instead of failing the whole
            // init.
            try {
                rule.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            } catch (Exception e) {
                return null;
            }
            return rule;
        }

        private static String toRegex(String filter) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            int end = filter.length();
            if (filter.startsWith("||")) {
                sb.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
                i = 2;
            } else if (filter.startsWith("|")) {
                sb.append('^');
                i = 1;
            }
            // The end anchor is checked after the start anchor has been consumed, so a lone "|"
            // becomes just "^".
            boolean anchoredEnd = end > i && filter.charAt(end - 1) == '|';
            if (anchoredEnd) {
                end--;
            }
            for (; i < end; i++) {
                char c = filter.charAt(i);
                if (c == '*') {
                    sb.append(".*");
                } else if (c == '^') {
                    sb.append("(?:[^\\w\\-.%]|$)");
                } else if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                } else {
                    sb.append('\\').append(c);
                }
            }
            if (anchoredEnd) {
                sb.append('$');
            }
            return sb.toString();
        }

        boolean matches(String pageHost, String requestHost, String url) {
            // A null page host is treated as empty, which the party check counts as third-party.
            String page = pageHost == null ? "" : pageHost.toLowerCase(Locale.ROOT);
            if (thirdParty != null) {
                // First-party only when one host is the other or lies under it. Page "a.com" with
                // request "cdn.a.com" is first-party; page "news.a.com" with request "cdn.a.com"
                // is third-party, since neither contains the other.
                boolean third = page.isEmpty() || !(isSameOrSubdomain(requestHost, page) || isSameOrSubdomain(page, requestHost));
                if (third != thirdParty) {
                    return false;
                }
            }
            for (String domain : excludedDomains) {
                if (isSameOrSubdomain(page, domain)) {
                    return false;
                }
            }
            if (!domains.isEmpty()) {
                boolean any = false;
                for (String domain : domains) {
                    any |= isSameOrSubdomain(page, domain);
                }
                if (!any) {
                    return false;
                }
            }
            // Uses find rather than a full match, so an unanchored filter can hit anywhere in the
            // URL.
            return pattern.matcher(url).find();
        }
    }
}

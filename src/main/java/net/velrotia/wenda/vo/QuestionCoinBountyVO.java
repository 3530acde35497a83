/*
 * Read-only response holder whose data is a list of CoinBounty tiers. Each tier has an int start,
 * an int end and a permissions string.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 悬赏修车币档位：每档 (coinScopeStart, coinScopeEnd] 可选的时间要求 permissions（逗号分隔）
 */
public class QuestionCoinBountyVO {
    private CoinBountyData data;

    public CoinBountyData getData() {
        return data;
    }

    public static class CoinBountyData {
        private List<CoinBounty> coinBountySet;

        public List<CoinBounty> getCoinBountySet() {
            return coinBountySet;
        }
    }

    public static class CoinBounty {
        /**
         * The bounds are ints, so an absent bound reads as 0. For example, a tier with start 0 and
         * end 50 matches 1 through 50 but not 0.
         */
        private int coinScopeStart;
        private int coinScopeEnd;
        private String permissions;

        public int getCoinScopeStart() {
            return coinScopeStart;
        }

        public int getCoinScopeEnd() {
            return coinScopeEnd;
        }

        public String getPermissions() {
            return permissions;
        }
    }
}

package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * A study ranking: its title and description, the rank types offered, the dimension scored
 * ("score", "complete_course", "pass_course" or "coin") and the top rows.
 */
public class RankingSummary extends BaseEntity {

    private String name;
    private String desc;
    /**
     * Only the names of the rank types; their values are not checked here.
     */
    private List<String> rankType;
    /**
     * The top rows only; the user's own row is a separate MyTopRankItem.
     */
    private List<MyTopRankItem> ranks;
    /**
     * Compared as text with the four dimension names in the class comment.
     */
    public String rankDimension;
    /**
     * Whether the ranking is switched on for the tenant.
     */
    public boolean open;
    /**
     * Set on the client when the ranking was loaded for the home page.
     */
    public boolean isMainpage;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getRankType() {
        return rankType;
    }

    public List<MyTopRankItem> getRanks() {
        return ranks;
    }
}

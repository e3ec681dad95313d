package com.app.remaxp2s.business.score

/**
 * userRankElement may be null, separate from the ranking list.
 */
class Ranking(val userRankElement: RankElement?, val ranking: List<RankElement>) {

}

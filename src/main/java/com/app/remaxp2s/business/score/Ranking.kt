package com.app.remaxp2s.business.score

/**
 * userRankPosition may be null, separate from the ranking list.
 */
class Ranking(val userRankPosition: RankElement?, val ranking: List<RankElement>) {

}

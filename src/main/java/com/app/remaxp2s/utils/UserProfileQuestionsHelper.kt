/*
 * Builds a fixed Portuguese-language profile quiz in memory. Constructing the helper runs its init
 * block, which fills quizQuestionsArray with 20 questions in display order. Each question owns a
 * list of answers, and each answer carries the ProfileType it counts toward. Every one of the 20
 * questions has exactly four answers, one for each of Rei, Guer, Org and Int, but the order of
 * types changes from question to question. A caller must therefore read profileType rather than
 * infer it from an answer's position, and nothing here scores or records a user's choices.
 */
package com.app.remaxp2s.utils

import java.util.ArrayList

/**
 * Each instance builds and owns its own copy of the question list, so two helpers share no state;
 * the nested question and answer objects are tied to the instance that created them.
 */
class UserProfileQuestionsHelper {

    /**
     * Declared inner, so it can only be built through a helper instance
     * (helper.UserProfileQuizQuestion(...) from outside). Answers start empty and grow only
     * through addAnswer or direct list access.
     */
    inner class UserProfileQuizQuestion(question: String) {
        /**
         * Mutable, so the prompt text can be replaced after construction without touching the
         * answers.
         */
        var question: String = question
        /**
         * Kept in insertion order, so index 0 is the first answer added. Both the reference and
         * the list contents can change after the quiz is built.
         */
        var answers: ArrayList<UserProfileQuizAnswer> = ArrayList<UserProfileQuizAnswer>()
        /**
         * Appends without checking for duplicates or for a ProfileType already present. The
         * one-answer-per-type layout below holds only because initQuizQuestionsArray adds the
         * answers that way.
         */
        fun addAnswer(answer: UserProfileQuizAnswer) {
            this.answers.add(answer)
        }
    }

    /**
     * text is the answer's text. profileType is the category this answer counts toward. Both are
     * val, so an answer is fixed once built.
     */
    inner class UserProfileQuizAnswer(text: String, profileType: ProfileType) {
        val text: String = text
        val profileType: ProfileType = profileType
    }

    /**
     * The four categories every answer maps to; as a nested enum it needs no helper instance,
     * unlike the two inner classes. Each question below lists each constant exactly once, so if
     * one answer is picked per question, each type gets between 0 and 20 picks and the four counts
     * always sum to 20.
     */
    enum class ProfileType {
        Rei, Guer, Org, Int
    }

    /**
     * Filled once by the init block with 20 questions at indices 0 to 19, in the order they are
     * added. The reference is val, but the ArrayList itself stays mutable for callers.
     */
    val quizQuestionsArray: ArrayList<UserProfileQuizQuestion> = ArrayList<UserProfileQuizQuestion>()

    /**
     * Must come after the quizQuestionsArray declaration. Kotlin runs property initializers and
     * init blocks top to bottom, so placing this block first would call add on a list not yet
     * assigned and fail with a NullPointerException.
     */
    init {
        initQuizQuestionsArray()
    }

    /**
     * Every question follows the same three steps: create it with its prompt, add its four answers
     * in display order, then append it to quizQuestionsArray. It is private and only called from
     * init, so it runs once per helper; a second call would append another 20 questions.
     */
    private fun initQuizQuestionsArray() {
        // Becomes quizQuestionsArray[0]; its answers list ends up as Guer, Int, Org, Rei at
        // indices 0 to 3.
        val currentQuestion1: UserProfileQuizQuestion = UserProfileQuizQuestion("A situação com a qual mais me identifico:")
        currentQuestion1.addAnswer(UserProfileQuizAnswer("Sou trabalhador(a). Faço o que precisa ser feito.", ProfileType.Guer))
        currentQuestion1.addAnswer(UserProfileQuizAnswer("Sou prestativo(a). Gosto de integrar as pessoas.", ProfileType.Int))
        currentQuestion1.addAnswer(UserProfileQuizAnswer("Sou uma pessoa lógica. Sou muito exigente comigo mesmo e com os outros.", ProfileType.Org))
        // The \" escapes put literal double quotes into the stored text; the rest of the string is
        // stored as written.
        currentQuestion1.addAnswer(UserProfileQuizAnswer("Sou do \"alto astral\". Gosto de idéias novas e criativas.", ProfileType.Rei))
        // The question is appended only after all four answers are added, so it is complete when
        // it enters the list. The order of these add calls sets each question's index.
        quizQuestionsArray.add(currentQuestion1)

        // Index 1: the type order changes to Rei, Org, Guer, Int. Answer index 1 counts toward Org
        // here but toward Int in question 0.
        val currentQuestion2: UserProfileQuizQuestion = UserProfileQuizQuestion("Considero que realizo minha missão pessoal quando:")
        currentQuestion2.addAnswer(UserProfileQuizAnswer("Proponho idéias criativas que vão gerar resultados futuros.", ProfileType.Rei))
        currentQuestion2.addAnswer(UserProfileQuizAnswer("Estruturo regras e procedimentos que organizam as coisas.", ProfileType.Org))
        currentQuestion2.addAnswer(UserProfileQuizAnswer("Atinjo as metas e os objetivos no prazo definido", ProfileType.Guer))
        currentQuestion2.addAnswer(UserProfileQuizAnswer("Consigo um ambiente harmonioso entre as pessoas.", ProfileType.Int))
        quizQuestionsArray.add(currentQuestion2)

        val currentQuestion3: UserProfileQuizQuestion = UserProfileQuizQuestion("Fico feliz quando:")
        currentQuestion3.addAnswer(UserProfileQuizAnswer("Obtenho resultados mais imediatos.", ProfileType.Guer))
        currentQuestion3.addAnswer(UserProfileQuizAnswer("Posso interagir com os outros.", ProfileType.Rei))
        currentQuestion3.addAnswer(UserProfileQuizAnswer("Posso ser exato em minhas análises.", ProfileType.Org))
        currentQuestion3.addAnswer(UserProfileQuizAnswer("Coopero com as pessoas.", ProfileType.Int))
        quizQuestionsArray.add(currentQuestion3)

        val currentQuestion4: UserProfileQuizQuestion = UserProfileQuizQuestion("Encontro grande satisfaçäo quando:")
        currentQuestion4.addAnswer(UserProfileQuizAnswer("Tudo está em ordem.", ProfileType.Org))
        currentQuestion4.addAnswer(UserProfileQuizAnswer("O ambiente está calmo.", ProfileType.Int))
        currentQuestion4.addAnswer(UserProfileQuizAnswer("Estou no comando das atividades.", ProfileType.Guer))
        currentQuestion4.addAnswer(UserProfileQuizAnswer("Consigo livrar-me dos detalhes.", ProfileType.Rei))
        quizQuestionsArray.add(currentQuestion4)

        val currentQuestion5: UserProfileQuizQuestion = UserProfileQuizQuestion("Um aspecto do meu desempenho que eu gosto muito é quando:")
        currentQuestion5.addAnswer(UserProfileQuizAnswer("Posso criar um ambiente harmonioso e previsível.", ProfileType.Int))
        currentQuestion5.addAnswer(UserProfileQuizAnswer("Faço as coisas com rapidez sem medo de riscos e mudanças.", ProfileType.Guer))
        currentQuestion5.addAnswer(UserProfileQuizAnswer("Posso convencer as pessoas e ter um trabalho alegre.", ProfileType.Rei))
        currentQuestion5.addAnswer(UserProfileQuizAnswer("Realizo as tarefas com padrões precisos, lógicos e impessoais.", ProfileType.Org))
        quizQuestionsArray.add(currentQuestion5)

        // Index 5, with Org at answer index 0. The first answer's type varies across questions, so
        // no position is reserved for any type.
        val currentQuestion6: UserProfileQuizQuestion = UserProfileQuizQuestion("Os temores que tenho são principalmente devidos a:")
        currentQuestion6.addAnswer(UserProfileQuizAnswer("Estar errado e ter que improvisar.", ProfileType.Org))
        currentQuestion6.addAnswer(UserProfileQuizAnswer("Perder a aprovação e o afeto dos outros.", ProfileType.Rei))
        currentQuestion6.addAnswer(UserProfileQuizAnswer("Enfrentar situações de confronto entre as pessoas.", ProfileType.Int))
        currentQuestion6.addAnswer(UserProfileQuizAnswer("Parecer fraco e perder o controle da situação.", ProfileType.Guer))
        quizQuestionsArray.add(currentQuestion6)

        val currentQuestion7: UserProfileQuizQuestion = UserProfileQuizQuestion("Acho que meu desempenho é ruim quando:")
        currentQuestion7.addAnswer(UserProfileQuizAnswer("Não dou atenção aos detalhes.", ProfileType.Rei))
        currentQuestion7.addAnswer(UserProfileQuizAnswer("Centralizo tudo e não abro espaço para os outros.", ProfileType.Guer))
        currentQuestion7.addAnswer(UserProfileQuizAnswer("Fico muito \"em cima do muro\".", ProfileType.Int))
        currentQuestion7.addAnswer(UserProfileQuizAnswer("Sou muito rígido(a) e infexível.", ProfileType.Org))
        quizQuestionsArray.add(currentQuestion7)

        val currentQuestion8: UserProfileQuizQuestion = UserProfileQuizQuestion("Considero que sou mais eficaz quando:")
        currentQuestion8.addAnswer(UserProfileQuizAnswer("Expresso o meu descontentamento.", ProfileType.Int))
        currentQuestion8.addAnswer(UserProfileQuizAnswer("Sou mais flexível com as regras e os regulamentos.", ProfileType.Org))
        currentQuestion8.addAnswer(UserProfileQuizAnswer("Coloco em prática e termino as muitas idéias que eu tive.", ProfileType.Rei))
        currentQuestion8.addAnswer(UserProfileQuizAnswer("Sou mais paciente e tolerante com o ritmo dos outros.", ProfileType.Guer))
        quizQuestionsArray.add(currentQuestion8)

        val currentQuestion9: UserProfileQuizQuestion = UserProfileQuizQuestion("Eu exagero ( e isso é ruim ) quando:")
        currentQuestion9.addAnswer(UserProfileQuizAnswer("Tenho pressa para tudo e atropelo os outros.", ProfileType.Guer))
        currentQuestion9.addAnswer(UserProfileQuizAnswer("Prendo-me muito a detalhes e sou exigente demais.", ProfileType.Org))
        currentQuestion9.addAnswer(UserProfileQuizAnswer("Deixo sempre a vontade dos outros prevalecer.", ProfileType.Int))
        currentQuestion9.addAnswer(UserProfileQuizAnswer("Faço brincadeiras o tempo todo.", ProfileType.Rei))
        quizQuestionsArray.add(currentQuestion9)

        val currentQuestion10: UserProfileQuizQuestion = UserProfileQuizQuestion("Como características pessoas, eu sou:")
        currentQuestion10.addAnswer(UserProfileQuizAnswer("Entusiasmado(a), estimulador(a), carismático(a), ambicioso(a).", ProfileType.Rei))
        currentQuestion10.addAnswer(UserProfileQuizAnswer("Decidido(a), prático(a), determinado(a), dedicado(a).", ProfileType.Guer))
        currentQuestion10.addAnswer(UserProfileQuizAnswer("Meticuloso(a), organizado(a), cuidadoso(a), persistente.", ProfileType.Org))
        currentQuestion10.addAnswer(UserProfileQuizAnswer("Calmo(a), agradável, cordial, respeitador(a)", ProfileType.Int))
        quizQuestionsArray.add(currentQuestion10)

        val currentQuestion11: UserProfileQuizQuestion = UserProfileQuizQuestion("Os apelidos que melhor me identificam são:")
        currentQuestion11.addAnswer(UserProfileQuizAnswer("Chato, cricri, burocrata, coruja.", ProfileType.Org))
        currentQuestion11.addAnswer(UserProfileQuizAnswer("Incendiário(a), sonhador(a), inventor(a), professor(a) pardal.", ProfileType.Rei))
        currentQuestion11.addAnswer(UserProfileQuizAnswer("Tocador(a), trator, apressadinho(a) e \"pau pra toda obra\".", ProfileType.Guer))
        currentQuestion11.addAnswer(UserProfileQuizAnswer("Liso(a), sabonetão, vaelina, político(a)", ProfileType.Int))
        quizQuestionsArray.add(currentQuestion11)

        val currentQuestion12: UserProfileQuizQuestion = UserProfileQuizQuestion("Eu sofro quando:")
        currentQuestion12.addAnswer(UserProfileQuizAnswer("Falta mais harmonia entre nós e espírito de equipe.", ProfileType.Int))
        currentQuestion12.addAnswer(UserProfileQuizAnswer("Não estão fazendo do jeito certo e não leram as instruções.", ProfileType.Org))
        currentQuestion12.addAnswer(UserProfileQuizAnswer("Ninguém me entende. Estão tentando me sabotar.", ProfileType.Rei))
        currentQuestion12.addAnswer(UserProfileQuizAnswer("As coisas estão muito lentas. O dia deveria ter mais horas.", ProfileType.Guer))
        quizQuestionsArray.add(currentQuestion12)

        // Index 12. Like every question here it gets four answers, so an answer list of another
        // size can only come from changes made after construction.
        val currentQuestion13: UserProfileQuizQuestion = UserProfileQuizQuestion("Os meus horários são:")
        currentQuestion13.addAnswer(UserProfileQuizAnswer("Exatos e precisos, conforme estabelecidos.", ProfileType.Org))
        currentQuestion13.addAnswer(UserProfileQuizAnswer("Flexíveis, se for pra me ajustar aos outros.", ProfileType.Int))
        currentQuestion13.addAnswer(UserProfileQuizAnswer("Caóticos, sem nenuma previsao.", ProfileType.Rei))
        currentQuestion13.addAnswer(UserProfileQuizAnswer("Primeiro a chegar e último a sair.", ProfileType.Guer))
        quizQuestionsArray.add(currentQuestion13)

        val currentQuestion14: UserProfileQuizQuestion = UserProfileQuizQuestion("Uma oração que me caracteriza muito bem é:")
        currentQuestion14.addAnswer(UserProfileQuizAnswer("Senhor, dê-me paciência, mas tem que ser já.", ProfileType.Guer))
        currentQuestion14.addAnswer(UserProfileQuizAnswer("Senhor, faça-me pensar um pouco mais em mim mesmo, se isso não incomodar os outros.", ProfileType.Int))
        currentQuestion14.addAnswer(UserProfileQuizAnswer("Senhor, ajuda-me a me importar menos com pequenos detalhes a partir de hoje.", ProfileType.Org))
        currentQuestion14.addAnswer(UserProfileQuizAnswer("Senhor, faça-me aberto às idéias dos outros, mesmo sendo tão erradas e absurdas como são.", ProfileType.Rei))
        quizQuestionsArray.add(currentQuestion14)

        val currentQuestion15: UserProfileQuizQuestion = UserProfileQuizQuestion("O provérbio que melhor me identifica é:")
        currentQuestion15.addAnswer(UserProfileQuizAnswer("A união faz a força.", ProfileType.Int))
        currentQuestion15.addAnswer(UserProfileQuizAnswer("Quem não arrisca não petisca.", ProfileType.Rei))
        currentQuestion15.addAnswer(UserProfileQuizAnswer("Manda quem pode, obedece quem tem juízo.", ProfileType.Guer))
        currentQuestion15.addAnswer(UserProfileQuizAnswer("Não se mexe em time que está ganhando.", ProfileType.Org))
        quizQuestionsArray.add(currentQuestion15)

        val currentQuestion16: UserProfileQuizQuestion = UserProfileQuizQuestion("O comportamento que melhor me identifica é:")
        currentQuestion16.addAnswer(UserProfileQuizAnswer("Sou cuidadoso(a): harmoniozo, logo existo!", ProfileType.Int))
        currentQuestion16.addAnswer(UserProfileQuizAnswer("Sou impulsivo(a): faço, logo existo!", ProfileType.Guer))
        currentQuestion16.addAnswer(UserProfileQuizAnswer("Sou tempestuoso(a): crio, logo existo!", ProfileType.Rei))
        currentQuestion16.addAnswer(UserProfileQuizAnswer("Sou persistente: organizo, logo existo!", ProfileType.Org))
        quizQuestionsArray.add(currentQuestion16)

        // Index 16; its answers are the longest texts in the quiz, and no length limit is applied
        // to them here.
        val currentQuestion17: UserProfileQuizQuestion = UserProfileQuizQuestion("Dou preferência a atividades em que possa:")
        currentQuestion17.addAnswer(UserProfileQuizAnswer("Ter a visão geral do projeto. A idéia me interessa mais do que executá-la colocá-a em pratica.", ProfileType.Rei))
        currentQuestion17.addAnswer(UserProfileQuizAnswer("Planejar em vez de fazer. Gosto de analisar as diversas alternativas.", ProfileType.Org))
        currentQuestion17.addAnswer(UserProfileQuizAnswer("Buscar o consenso e que todos concordem sentindo-se motivados a fazer. Isso é mais importante do que a tarefa em si.", ProfileType.Int))
        currentQuestion17.addAnswer(UserProfileQuizAnswer("Fazer em vez de planejar. Gosto dos desafios de fazer e não tanto de ficar planejando.", ProfileType.Guer))
        quizQuestionsArray.add(currentQuestion17)

        val currentQuestion18: UserProfileQuizQuestion = UserProfileQuizQuestion("Meu local de trabalho está geralmente:")
        currentQuestion18.addAnswer(UserProfileQuizAnswer("Bastante bagunçado, coisas fora do lugar, gavetas meio desarrumadas, Gosto de expor fotos de pessoas importantes.", ProfileType.Guer))
        currentQuestion18.addAnswer(UserProfileQuizAnswer("Não muito organizado, mas o ambiente é agradável.", ProfileType.Rei))
        currentQuestion18.addAnswer(UserProfileQuizAnswer("Super arrumado e organizado. Só fica fora o que estou usando.", ProfileType.Org))
        currentQuestion18.addAnswer(UserProfileQuizAnswer("Muito acolhedor, com fotos de família, amigos e plantas no local.", ProfileType.Int))
        quizQuestionsArray.add(currentQuestion18)

        val currentQuestion19: UserProfileQuizQuestion = UserProfileQuizQuestion("Minhas qualidades principais são:")
        currentQuestion19.addAnswer(UserProfileQuizAnswer("Ordem e disciplina. Perfeição em cada detalhe.", ProfileType.Org))
        currentQuestion19.addAnswer(UserProfileQuizAnswer("Ser prestativo(a) e tolerante. Harmonia acima de tudo.", ProfileType.Int))
        currentQuestion19.addAnswer(UserProfileQuizAnswer("Rapidez para agir e coragem de \"meter as caras\".", ProfileType.Guer))
        currentQuestion19.addAnswer(UserProfileQuizAnswer("Entusiasmar as pessoas e trazer idéias novas.", ProfileType.Rei))
        quizQuestionsArray.add(currentQuestion19)

        val currentQuestion20: UserProfileQuizQuestion = UserProfileQuizQuestion("Nas minhas atividades uso mais:")
        currentQuestion20.addAnswer(UserProfileQuizAnswer("A intuição e a criatividade.", ProfileType.Rei))
        currentQuestion20.addAnswer(UserProfileQuizAnswer("Os dados objetivos e concretos.", ProfileType.Guer))
        currentQuestion20.addAnswer(UserProfileQuizAnswer("Os sentimentos e as emoções.", ProfileType.Int))
        currentQuestion20.addAnswer(UserProfileQuizAnswer("O pensamento e a lógica.", ProfileType.Org))
        // Last append: quizQuestionsArray now holds 20 questions, so its size is 20 and valid
        // indices run from 0 to 19 once the constructor returns.
        quizQuestionsArray.add(currentQuestion20)

    }
}

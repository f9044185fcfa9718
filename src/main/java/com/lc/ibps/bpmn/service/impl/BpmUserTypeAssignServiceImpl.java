/*
 * Resolves the executors of a BPMN delegate task from a node's user-assignment settings. There are
 * three sources: default approver accounts, the first candidate approver account, or every user
 * holding one of the candidate role aliases. Each path queries an org service, turns each user id
 * into a BpmIdentity through the converter, tags it with its source name, and adds the list to the
 * task. A failed APIResult from any org call is rethrown as NotRequiredI18nException carrying its
 * state and cause. The two account paths silently add nothing when no employee matches, while the
 * role path treats a role set with no users as an error.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmUserTypeAssignService;
import com.lc.ibps.bpmn.repository.BpmUserTypeAssignRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyRoleService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmUserTypeAssignServiceImpl implements BpmUserTypeAssignService {

    /**
     * Every dependency is injected lazily, so Spring supplies a proxy that resolves the real bean
     * on first call rather than at startup.
     */
    @Resource
    @Lazy
    private BpmUserTypeAssignRepository bpmUserTypeAssignRepository;
    @Autowired
    @Lazy
    private IPartyEmployeeService partyEmployeeService;
    @Autowired
    @Lazy
    private IPartyRoleService partyRoleService;
    @Autowired
    @Lazy
    private IPartyUserService partyUserService;
    @Autowired
    @Lazy
    private BpmIdentityConverter bpmIdentityConverter;

    public Map<String, Object> getByProcDefIdNodeId(String defId, String nodeId) {

        // Jackson converts the stored assignment record for this definition and node pair into a
        // field-name map.
        return JacksonUtil.toMap(bpmUserTypeAssignRepository.getByProcDefIdNodeId(defId, nodeId));
    }

    public void transExecutors(String approveUserDefalut, BpmDelegateTask bpmDelegateTask) {
        // The whole comma-joined account string is handed on unchanged, so several default
        // approvers can be assigned at once.
        userTypeAssignTransExecutors(approveUserDefalut,bpmDelegateTask,"approveUserDefalut");
    }

    public void transExecutorsByApproveUserCandidate(String approveUserCandidate,BpmDelegateTask bpmDelegateTask) {
        List<String> accounts = Arrays.asList(StringUtil.split(approveUserCandidate, ","));
        // Only the first comma-separated account is used. For example, "a,b,c" assigns just "a" as
        // executor.
        userTypeAssignTransExecutors(accounts.get(0),bpmDelegateTask,"approveUserCandidate");
    }

    public void transExecutorsByApproveGroupCandidate(String approveGroupCandidate,BpmDelegateTask bpmDelegateTask) {
        List<BpmIdentity> list = new ArrayList<BpmIdentity>();
        // Plain String.split keeps each alias exactly as written, so "r1,r2" looks up keys r1 and
        // r2. A null argument fails here with NullPointerException.
        String[] aliasArr = approveGroupCandidate.split(",");
        IdKeyVo idKeyVo = new IdKeyVo();
        idKeyVo.setKeys(Arrays.asList(aliasArr));
        APIResult<List<PartyRolePo>> roleResult = partyRoleService.findByKeys(idKeyVo);
        List<PartyRolePo> roles = null;
        if(roleResult.isSuccess()){
            roles = roleResult.getData();
        }else {
            throw  new NotRequiredI18nException(roleResult.getState(),roleResult.getCause());
        }

        List<String> roleIds = new ArrayList<String>();
        for (PartyRolePo role : roles) {
            roleIds.add(role.getId());
        }
        // All role ids go to the user service in one call rather than one call per role.
        APIResult<List<String>> userIdsResult = partyUserService.findUserIdsByRoleIds(roleIds);
        if(userIdsResult.isSuccess()) {
            List<String> userIds = userIdsResult.getData();
            //若审批角色下没有用户，则报错终止流程
            if(BeanUtils.isEmpty(userIds)){
                List<String> roleNames = new ArrayList<>();
                // Role names are gathered only to fill the error text, joined with commas.
                for (PartyRolePo role : roles) {
                    roleNames.add(role.getName());
                }
                String roleNameString = StringUtil.join(roleNames,",");
                throw new BaseException(StateEnum.ERROR_EMPLOYEE_ROLE_GROUP_CANDIDATE_USER_NO_EXIST.getCode(),
                        String.format(StateEnum.ERROR_EMPLOYEE_ROLE_GROUP_CANDIDATE_USER_NO_EXIST.getText(),roleNameString),
                        roleNameString);
            }
            // Joining and re-splitting flattens entries that themselves hold comma-separated ids.
            // For example, ["u1,u2","u2"] becomes [u1, u2, u2].
            List<String> UniqueIdList = Arrays.asList(StringUtil.join(userIds, ",").split(","));
            if (BeanUtils.isNotEmpty(UniqueIdList)) {
                // The HashSet drops repeated ids, so a user in several roles is added once; the
                // resulting order is not kept.
                List<String> uniqueIds = new ArrayList<>(new HashSet<>(UniqueIdList));
                for (String userId : uniqueIds) {
                    BpmIdentity bpmIdentity = bpmIdentityConverter.convertByUserId(userId);
                    bpmIdentity.setUserTypeSource("approveGroupCandidate");
                    list.add(bpmIdentity);
                }
                bpmDelegateTask.addExecutors(list);
            }
        }else{
            throw  new NotRequiredI18nException(userIdsResult.getState(),userIdsResult.getCause());
        }
    }
    /**
     * 配置用户节点
     * @param accounts 账户
     * @param bpmDelegateTask
     * @param model
     */
    private void userTypeAssignTransExecutors(String accounts,BpmDelegateTask bpmDelegateTask,String model) {
        List<BpmIdentity> list = new ArrayList<BpmIdentity>();
        List<PartyEmployeePo> users = null;
        // Employees whose status is DELETED are excluded by the service, so an account for a
        // deleted user yields no executor.
        APIResult<List<PartyEmployeePo>> employeeResult = partyEmployeeService.findByAccountsAndNotStatus(accounts, UserStatus.DELETED.getValue());
        if(employeeResult.isSuccess()){
            users = employeeResult.getData();
            // A null or empty result simply adds no executors and does not throw, unlike the role
            // path.
            if (BeanUtils.isNotEmpty(users)) {
                for (PartyEmployeePo user : users) {
                    BpmIdentity bpmIdentity = bpmIdentityConverter.convertByUserId(user.getId());
                    // The model argument records which setting produced the executor, matching the
                    // name each public caller passes in.
                    bpmIdentity.setUserTypeSource(model);
                    list.add(bpmIdentity);
                }
                bpmDelegateTask.addExecutors(list);
            }
        }else {
            throw  new NotRequiredI18nException(employeeResult.getState(),employeeResult.getCause());
        }

    }

}

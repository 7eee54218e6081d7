package com.lordator.api.service;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Resume;
import com.lordator.api.exception.ResourceNotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.ResumeRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.util.Utility;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional
public class ResumeService {

    @Autowired
    private ResumeRepository resumeRepository;

    @Autowired
    private UserRepository accountsUsersRepository;

    @Autowired
    private FileStorageService fileStorageService;
    
    @Autowired
    private Utility utility;
    
    @Autowired
    private JwtService jwtService;
    
    private static final Logger logger = LoggerFactory.getLogger(ResumeService.class);

    public List<Resume> getUserResumes(Long candidateId) {
        return resumeRepository.findByUserIdOrderByCreatedAtDesc(accountOf(candidateId).getId());
    }

    /**
     * Upload resume using JWT token from the HTTP request
     */
    public Resume uploadResumeWithToken(MultipartFile file, HttpServletRequest request) throws IOException {
        Long candidateId = getCandidateIdFromRequest(request);
        return uploadResume(file, candidateId);
    }

    /**
     * Get user resumes using JWT token from the HTTP request
     */
    public List<Resume> getUserResumesWithToken(HttpServletRequest request) {
        Long candidateId = getCandidateIdFromRequest(request);
        return getUserResumes(candidateId);
    }

    /**
     * Set primary resume using JWT token from the HTTP request
     */
    public void setPrimaryResumeWithToken(Long resumeId, HttpServletRequest request) {
        Long candidateId = getCandidateIdFromRequest(request);
        setPrimaryResume(resumeId, candidateId);
    }

    /**
     * Delete resume using JWT token from the HTTP request
     */
    public void deleteResumeWithToken(Long resumeId, HttpServletRequest request) {
        Long candidateId = getCandidateIdFromRequest(request);
        deleteResume(resumeId, candidateId);
    }
    
    /**
     * Extract the candidate ID from the JWT token in the HTTP request
     */
    private Long getCandidateIdFromRequest(HttpServletRequest request) {
        String token = jwtService.extractTokenFromRequest(request);
        return jwtService.extractCandidateId(token);
    }

    /**
     * Callers hand a candidate id (the token's candidateId claim, the new candidate at
     * registration); resumes belong to that candidate's account.
     */
    private AccountsUsers accountOf(Long candidateId) {
        return accountsUsersRepository.findByCandidateId(candidateId)
                .orElseThrow(() -> new ResourceNotFoundException("User not found for candidate id: " + candidateId));
    }

    /**
     * Registration calls this through the proxy inside its own transaction and goes on when it
     * fails, so a failure here must not mark that transaction rollback-only.
     */
    @Transactional(noRollbackFor = Exception.class)
    public Resume uploadResume(MultipartFile file, Long candidateId) throws IOException {
        AccountsUsers user = accountOf(candidateId);

        String originalFileName = file.getOriginalFilename();
        if (originalFileName == null || originalFileName.isEmpty()) {
            throw new IllegalArgumentException("Invalid file name");
        }
        
        // Sanitize filename - remove spaces and special characters
        String sanitizedFileName = originalFileName.replaceAll("[^a-zA-Z0-9.-]", "").replaceAll("\\s+", "");

        // Upload to storage using the path structure: resume/candidate/profile/{candidateId}/{fileName}
        String filePath = fileStorageService.uploadFile(file, "resume/candidate/profile/" + candidateId + "/" + sanitizedFileName);

        Resume resume = new Resume();
        resume.setCandidateId(candidateId);
        resume.setFileName(originalFileName);
        resume.setFileType(FilenameUtils.getExtension(originalFileName));
        resume.setFilePath(filePath);
        resume.setFileSize(file.getSize());
        resume.setUser(user);
        resume.setIpAddress(utility.getClientIP());
        
        // Set the timestamp fields
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        resume.setCreatedAt(now);
        resume.setUpdatedAt(now);
        resume.setCreatedUtc(sdf.format(now));
        resume.setUpdatedUtc(sdf.format(now));
        resume.setAttachmentType("resume");
        resume.setAttachmentTypeId(1L); // Set to 1 for resume type

        if (resumeRepository.countByUser(user) == 0) {
            resume.setPrimary(true);
        }

        return resumeRepository.save(resume);
    }

    public void setPrimaryResume(Long resumeId, Long candidateId) {
        Long accountId = accountOf(candidateId).getId();
        Resume resume = resumeRepository.findByIdAndUserId(resumeId, accountId)
                .orElseThrow(() -> new ResourceNotFoundException("Resume not found with id: " + resumeId));

        resumeRepository.unsetOtherPrimaryResumes(accountId);

        resumeRepository.setAsPrimary(resumeId, accountId);
    }

    @Transactional
    public void deleteResume(Long resumeId, Long candidateId) {
        Long accountId = accountOf(candidateId).getId();
        Resume resume = resumeRepository.findByIdAndUserId(resumeId, accountId)
                .orElseThrow(() -> new ResourceNotFoundException("Resume not found with id: " + resumeId));
        
        // Delete files from storage before deleting from database
        try {
            String filePath = resume.getFilePath();
            fileStorageService.deleteObjectsInFolder(filePath);
        } catch (Exception e) {
            logger.error("Error deleting resume files from storage: {}", e.getMessage(), e);
            throw new RuntimeException("Failed to delete resume files: " + e.getMessage(), e);
        }
        
        // Delete the resume record from database
        resumeRepository.deleteByIdAndUserId(resumeId, accountId);

        if (resume.isPrimary()) {
            List<Resume> userResumes = resumeRepository.findByUserIdOrderByCreatedAtDesc(accountId);
            if (!userResumes.isEmpty()) {
                Resume newPrimary = userResumes.get(0);
                newPrimary.setPrimary(true);
                resumeRepository.save(newPrimary);
            }
        }
    }

    public Optional<Resume> getResume(Long resumeId, Long candidateId) {
        return resumeRepository.findByIdAndUserId(resumeId, accountOf(candidateId).getId());
    }
}
